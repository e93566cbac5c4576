/*
 * Plain holder for one recipe's ids, text, image paths, flags and counts; each getter and setter
 * just reads or writes its field without validation.
 */
package com.jallerix.dailyparenting.models;

public class Recipe {
	private int id;// 菜谱ID
	private String title;// 标题
	private String summary;// 菜谱简介
	private int columnId;// 栏目ID
	private int classify;// 栏目分类
	private String cover;// 首页封面
	private String cover2;// 封面图片地址
	private int method;// 制作方法
	private String material;// 主料
	private String ingredient;// 辅料
	private String content;// 内容
	private int top;// 是否置顶
	private int good;// 点赞数
	/**
	 * Both dates are kept as unparsed strings, so comparing or sorting them depends on the format
	 * supplied.
	 */
	private String updateddate;
	private String createddate;
	private int level;// 菜谱等级

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getClassify() {
		return classify;
	}

	/**
	 * classify is separate from columnId; setting one does not change the other.
	 */
	public void setClassify(int classify) {
		this.classify = classify;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getCover2() {
		return cover2;
	}

	/**
	 * cover2 is independent of cover, and each must be set on its own.
	 */
	public void setCover2(String cover2) {
		this.cover2 = cover2;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getIngredient() {
		return ingredient;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTop() {
		return top;
	}

	/**
	 * Stored as a plain int; nothing here limits it to 0 or 1.
	 */
	public void setTop(int top) {
		this.top = top;
	}

	public int getGood() {
		return good;
	}

	/**
	 * Plain setter; incrementing the count is left to callers.
	 */
	public void setGood(int good) {
		this.good = good;
	}

	public String getUpdateddate() {
		return updateddate;
	}

	public void setUpdateddate(String updateddate) {
		this.updateddate = updateddate;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Any int is accepted; no range is enforced here.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

}
