/*
 * Stores and reads recipes in the kitchens table of the shared database. saveRecipe inserts a
 * recipe or updates it, keyed on the recipe's id column. The getters return cursors moved to the
 * first row when they are not empty and leave them open for the caller to close, after the helper
 * itself has been closed. Lookups key on different columns: saveRecipe and deleteRecipeById use
 * id, while getRecipesById uses _id. The paged readers skip and take rows with SQLite's LIMIT
 * offset,count form.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.Recipe;

public class RecipeHelper
{
	private static String TABLE_NAME = "kitchens";
	
	
	/**********************************************************************************************
	 * 方法 - 存储
	 */
	public static boolean saveRecipe(Context _context, Recipe _recipe)
	{
		boolean _flag = true;
		
		ContentValues _cv = new ContentValues();
		_cv.put("id", _recipe.getId());
		_cv.put("title", _recipe.getTitle());
		_cv.put("summary", _recipe.getSummary());
		_cv.put("column_id", _recipe.getColumnId());
		_cv.put("classify", _recipe.getClassify());		
		_cv.put("cover", _recipe.getCover());
		_cv.put("cover2", _recipe.getCover2());
		_cv.put("method", _recipe.getMethod());
		_cv.put("level", _recipe.getLevel());
		_cv.put("material", _recipe.getMaterial());
		_cv.put("ingredient", _recipe.getIngredient());
		_cv.put("content", _recipe.getContent());
		_cv.put("top", _recipe.getTop());
		_cv.put("good", _recipe.getGood());
		_cv.put("updateddate", _recipe.getUpdateddate());
		_cv.put("createddate", _recipe.getCreateddate());
        
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
				   null, 
				   "id" + " = " + _recipe.getId(),
	        	   null, 
	        	   null,
				   null, 
				   null);
        // An existing id is overwritten with all sixteen columns. Otherwise a new row is inserted,
        // and the result is true only when the update or the insert reports a positive value.
        if(_c != null && _c.getCount() > 0)
        {
        	_c.close();
        	_flag = DataBaseHelper.getInstance(_context)
   			.open()
   			.update(TABLE_NAME, _cv, "id" + " = " + _recipe.getId(), 
        	   null) > 0 ? true:false;
        }
        else
        {
        if(_c != null) _c.close();
        _flag = DataBaseHelper.getInstance(_context)
			.open()
			.insert(TABLE_NAME, 
	         		  null, 
	         		  _cv) > 0 ? true:false;
        }
        
		// 关闭连接
		DataBaseHelper.getInstance(_context).close();
		return _flag;
	}
	
	
	/**********************************************************************************************
	 * 方法 - 获取kitchens
	 */
	public static Cursor getRecipes(Context _context)
	{
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
				   null, 
				   null, 
				   null,
				   null,
				   null, 
				   null);
        // Returns every row with no ordering requested, so rows come back in whatever order the
        // database gives.
        if(_c != null && _c.getCount() > 0)
        {
        	_c.moveToFirst();
        }
        DataBaseHelper.getInstance(_context).close();
        return _c;
	}
	
	/**
	 * Skips _start rows and returns up to _number rows in table order. For example, _start 20 and
	 * _number 10 give the 21st to 30th rows.
	 */
	public static Cursor getRecipesNumber(Context _context,int _start,int _number)
	{
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.rawQuery(" select * from " + TABLE_NAME +" limit ?,?", new String[]{String.valueOf(_start), String.valueOf(_number)});
        if(_c != null && _c.getCount() > 0)
        {
        	_c.moveToFirst();
        }
        DataBaseHelper.getInstance(_context).close();
        return _c;
	}
	
	/**
	 * Matches the keyword anywhere in the title. Because the keyword is bound inside %…%, any % or
	 * _ it contains still acts as a wildcard, and an empty keyword matches every row with a
	 * non-null title.
	 */
	public static Cursor getRecipesByKeyword(Context _context, String _keyword)
	{
		// 查询 填充数据内容
		Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
					null, 
					" title like ?",
					new String[]{"%" + _keyword + "%"},
					null,
					null,
					null);
		if(_c != null && _c.getCount() > 0)
	    {
	    	_c.moveToFirst();
	    }
		DataBaseHelper.getInstance(_context).close();
	    return _c;
	}
	
	/**********************************************************************************************
	 * 方法 - 获取id获取kitchens
	 */
	public static Cursor getRecipesById(Context _context, int _id)
	{
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
				   null, 
				   "_id" + " = " + _id, 
				   null,
				   null,
				   null, 
				   null);
        // Matches on the _id column, not the id column that saveRecipe and deleteRecipeById use.
        if(_c != null && _c.getCount() > 0)
        {
        	_c.moveToFirst();
        }
        DataBaseHelper.getInstance(_context).close();
        return _c;
	}
	
	
	/**********************************************************************************************
	 * 方法 - 获取某类别列表
	 * @param column_id 栏目 classify 分类 
	 */
	public static Cursor getRecipesByState(Context _context, int column_id, int classify, int  start, int count)
	{
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
				.open()
				.query(TABLE_NAME, 
						null, 
						" column_id = " + column_id + " and classify = " + classify
						+ " limit " + start + "," + count,
						null,
						null,
						null,
						null);
        // start is the number of rows skipped and count the number of rows wanted, as in the LIMIT
        // start,count form.
        if(_c != null && _c.getCount() > 0)
        {
        	// With start 10 and count 10, the cursor holds the 11th to 20th matches, so
        	// moveToFirst lands on the 11th match.
        	_c.moveToFirst();
        }
    DataBaseHelper.getInstance(_context).close();
    return _c;
	}
	
	
	/**********************************************************************************************
	 * 方法 - 获取某栏目某类别available的kitchens总数
	 */
	public static int getTotalRecipesCount(Context _context, int column_id, int classify)
	{
		// Counts the matching rows by loading all of them and reading getCount. The result is 0
		// when the cursor is null or empty; for example, 37 matches give 37.
		int _num = 0;
        // 查询 填充数据内容
        Cursor _c = DataBaseHelper.getInstance(_context)
			.open()
			.query(TABLE_NAME, 
						null, 
						" column_id = " + column_id + " and classify = " + classify,
						null,
						null,
						null,
						null);
        if(_c != null)
        {
		
        	if(_c.getCount() > 0)
        	{
        		_num = _c.getCount();
        	}  
        	// 关闭连接
    		_c.close();  
        }
        
		// 关闭连接
  		DataBaseHelper.getInstance(_context).close();
        return _num;
	}
	
	
	/**********************************************************************************************
	 * 方法 - 删除某kitchens
	 */
	public static boolean deleteRecipeById(Context _context, int _idKitchens)
	{
		// Deletes by the id column and returns true when at least one row was removed.
		boolean _result;
		_result = DataBaseHelper.getInstance(_context).open().delete(
				TABLE_NAME, "id" + " = " + _idKitchens, null) 
				> 0;
		DataBaseHelper.getInstance(_context).close();
		return _result;
	}
	
	
}
