/*
 * Draws a growth chart on a canvas: a shaded band between standard minimum and maximum curves, the
 * user's measurements as dots joined by lines, and labelled axes. The public constructor stores
 * the records, the account's type and its reference date, and onDraw does all the work on each
 * draw. It reads axis limits and standard curves from Util, keeps one dot per month of the chosen
 * year of age or one dot per pregnancy week, and maps values to pixels between fixed margins. In
 * pregnancy mode onDraw overwrites countx and curyear, so getCuryear reports -1 after the first
 * draw.
 */
package com.jallerix.dailyparenting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartView extends View{
	private static final String TAG="ChartView";
	private List<GrowthRecord> list;//成长数据
	private String birthday;//出生日期
	private int curyear;//当前周岁年
	private Paint mPaint;
	private int orientation;//1.纵向 2.横向
	
	private int offsetx=50;//距离边框的距离x
	private int offsety=55;//距离边框的距离y
	private int width,height;//图形的宽度、高度
	private int countx=12;//显示多少个X轴的点
	private int itemwidth;//X轴每个点之间的距离
	private int county=4;//显示多少个Y轴的点
	private int itemheight;//Y轴每个点之间的距离
	private int max,min;//Y轴最大值、最小值
	private String unit="CM";//Y轴单位
	private int mothertype=1;//用户类型
	private int type=0;//需要要展示的类型
	/**
	 * Pixel positions of the plotted dots as maps with keys x and y, cleared and rebuilt on each
	 * draw and then joined in order by lines.
	 */
	private ArrayList<HashMap<String, Float>> points;
	/**
	 * Shared setup for the public constructor: one Paint is reused for every shape and label, and
	 * its color is switched before each group is drawn.
	 */
	private ChartView(Context context){
		super(context);
		mPaint = new Paint();
		mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.chart_text_size));
        mPaint.setAntiAlias(true);
	}
	
	public ChartView(Context context,List<GrowthRecord> list,Account child,int type,int curyear,int orientation) {
		this(context);
		this.list=list;
		this.mothertype=child.getType();
		// Negative types are clamped to 0 before being passed to the Util lookups and getTypeItem.
		this.type=type<=0?0:type;
		this.curyear=curyear;
		this.orientation=orientation;
		points=new ArrayList<HashMap<String,Float>>();
		// Type 2 measures age from the birth date; any other type counts from the pregnancy date,
		// which getPregnantDays reads in onDraw.
		if(mothertype==2){
			this.birthday=child.getBirthday();
		}else{
			this.birthday=child.getPregnantDay();
		}
	}

	/**
	 * 绘制 
	 * 术语说明
	 * 当前年、该年
	 * 第3周岁，该年代表2岁，类型分别是身高、体重=>第N列表格）
	 * 过滤只显示该年的数据
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		Map<String,String> map=Util.getMaxAndMin(mothertype, type, curyear);
		unit=map.get("unit");
		max=Integer.parseInt(map.get("max")==null?"":map.get("max"));
		min=Integer.parseInt(map.get("min")==null?"":map.get("min"));
		
		// Any orientation other than 1 swaps width and height, so the x axis is laid out along the
		// view's height.
		if(orientation==1){
			//纵向
			width=getWidth();
			height=getHeight();
		}else{
			width=getHeight();
			height=getWidth();
		}
		//--孕期
		if(mothertype==1){
			countx=8;
			curyear=-1;
		}
		// Integer division: a 1080-wide view with 12 columns gives (1080-100)/12 = 81 px per
		// column, and the remainder is left unused at the right.
		itemwidth=(width-offsetx*2)/countx;
		itemheight=(height-offsety*2)/county;
		//--绘制阴影区域--
		Float[] mins=null,maxs=null;
		int childgender=DailyParentingApplication.getCurAccount(getContext()).getGender();
		//过滤只显示该年的数据
		mins=Util.getStandardValues(curyear,childgender,type,0);
		maxs=Util.getStandardValues(curyear,childgender,type,1);
		if(mins!=null && maxs!=null){
			Path path=new Path();
			// A value v maps to (height-110)*(max-v)/(max-min)+55, so max lands on the top margin
			// and min on the bottom; with height 800, max 120, min 40 and v 80 this gives
			// 690*40/80+55 = 400.
			path.moveTo(0*itemwidth+offsetx, (height-offsety*2)*(max-mins[0])/(max-min)+offsety);
			for (int i = 0; mins!=null&&i < mins.length; i++) {
				//绘制min 
				path.lineTo(i * itemwidth + offsetx, (height-offsety*2)*(max-mins[i])/(max-min)+offsety);
			}
			// The max curve is walked backwards so that, after the min curve left to right, the
			// path outlines a closed band.
			for (int i = maxs.length-1; maxs!=null&&i >=0; i--) {
				//绘制max 
				path.lineTo(i * itemwidth + offsetx, (height-offsety*2)*(max-maxs[i])/(max-min)+offsety);
			}
			mPaint.setColor(Color.parseColor("#f7ece1"));
			path.close();
			canvas.drawPath(path, mPaint);
		}
		//绘制点连线
		if(list!=null&&list.size()>0){
			mPaint.setColor(Color.parseColor("#55c0f9"));
			points.clear();
			for (int i = 0; list!=null&&i <list.size(); i++) {
				if(mothertype==2){
					//过滤只显示该年的数据
					Map<String, Object> differ=null;
					int curmonth=0;
					try{
						differ=DateUtils.getDiffer(birthday, list.get(i).getCreateddate());
						curmonth=Integer.parseInt(differ.get("month").toString());
					}catch(Exception e){}
					// A record whose date cannot be diffed is left off the chart.
					if(differ!=null&&Integer.parseInt(differ.get("year").toString())==curyear){
						int lastmonth=0;
						// The comparison is always against the previous list record, even when
						// that one was outside the year, so a month gets one dot only while its
						// records sit next to each other in the list.
						int lastIndex=i-1<0?0:i-1;
						try{
							Map<String, Object> lastDiffer=DateUtils.getDiffer(birthday, list.get(lastIndex).getCreateddate());
							lastmonth=Integer.parseInt(lastDiffer.get("month").toString());
						}catch(Exception e){}
						// Only the first list record gets its value printed as a label; later dots
						// are unlabelled, and if the first record falls outside the year no label
						// is drawn at all.
						if(i==0){
							float y=Float.parseFloat(list.get(i).getTypeItem(type));
							// Values outside min..max are pinned to the top or bottom edge; y
							// becomes the offset above min.
							if(y>max){
								y=(max-min);
							}else if(y<min){
								y=0;
							}else{
								y=y-min;
							}
							HashMap<String, Float> temp=new HashMap<String, Float>();
							// One column per completed month of age: month 3 sits at
							// 3*itemwidth+50.
							temp.put("x", (float)(itemwidth * (curmonth) + offsetx));
							temp.put("y", (height-offsety*2)*(max-min-y)/(max-min)+offsety);
							points.add(temp);
							canvas.drawText(list.get(i).getTypeItem(type), temp.get("x"), temp.get("y")-10, mPaint);
							canvas.drawCircle(temp.get("x"), temp.get("y"), 5, mPaint);
						}else if(curmonth!=lastmonth){
							float y=Float.parseFloat(list.get(i).getTypeItem(type));
							if(y>max){
								y=(max-min);
							}else if(y<min){
								y=0;
							}else{
								y=y-min;
							}
							HashMap<String, Float> temp=new HashMap<String, Float>();
							temp.put("x", (float)(itemwidth * (curmonth) + offsetx));
							temp.put("y", (height-offsety*2)*(max-min-y)/(max-min)+offsety);
							points.add(temp);
							canvas.drawCircle(temp.get("x"), temp.get("y"), 5, mPaint);
						}
					}
				}else{
					//按孕周过滤，每周只显示一个点
					int curday=DailyParentingApplication.getPregnantDays(birthday, list.get(i).getCreateddate());
					int lastday=DailyParentingApplication.getPregnantDays(birthday, list.get(i-1<0?0:i-1).getCreateddate());
					if(i==0){
						float y=Float.parseFloat(list.get(i).getTypeItem(type));
						if(y>max){
							y=(max-min);
						}else if(y<min){
							y=0;
						}else{
							y=y-min;
						}
						HashMap<String, Float> temp=new HashMap<String, Float>();
						// Columns are five weeks apart: with itemwidth 100, day 84 is week 12 and
						// lands at 100*12/5+50 = 290.
						temp.put("x", (float)(itemwidth * (curday/7)/5 + offsetx));
						temp.put("y", (height-offsety*2)*(max-min-y)/(max-min)+offsety);
						points.add(temp);
						LogUtils.ii(TAG, type+"----"+temp.toString());
						canvas.drawText(list.get(i).getTypeItem(type), temp.get("x"), temp.get("y")-10, mPaint);
						canvas.drawCircle(temp.get("x"), temp.get("y"), 5, mPaint);
					}else if(curday/7!=lastday/7){
						float y=Float.parseFloat(list.get(i).getTypeItem(type));
						if(y>max){
							y=(max-min);
						}else if(y<min){
							y=0;
						}else{
							y=y-min;
						}
						HashMap<String, Float> temp=new HashMap<String, Float>();
						temp.put("x", (float)(itemwidth * (curday/7)/5 + offsetx));
						temp.put("y", (height-offsety*2)*(max-min-y)/(max-min)+offsety);
						points.add(temp);
						LogUtils.ii(TAG, type+"----"+temp.toString());
						canvas.drawCircle(temp.get("x"), temp.get("y"), 5, mPaint);
					}
				}
			}
			// Lines join points in insertion order, which is list order, not sorted by x.
			for (int i = 0; points!=null&&i < points.size()-1; i++) {
				canvas.drawLine(points.get(i).get("x"), points.get(i).get("y"), points.get(i+1).get("x"), points.get(i+1).get("y"), mPaint);
			}
		}
		mPaint.setColor(Color.parseColor("#797979"));
		canvas.drawText("单位"+unit, offsetx - 15, offsety - 30, mPaint);
		// x轴(底)
		canvas.drawLine(offsetx, height - offsety, width
				- offsetx, height - offsety, mPaint);
		// y轴
		canvas.drawLine(offsetx, offsety, offsetx, height
				- offsety, mPaint);

		//--绘制Y轴坐标
		for (int i = 0; i <=county; i++) {
			// The tick is skipped at i==county because that position lies on the x axis.
			if(i<county){
				canvas.drawLine(offsetx, i * itemheight + offsety, offsetx
						+ 5, i * itemheight + offsety, mPaint);
			}
			// Labels step by (max-min)/county with integer division; min 40 and max 120 give 120,
			// 100, 80, 60, 40 from top to bottom.
			canvas.drawText(min+(max-min)/county*(county-i)+"", offsetx
					- 45, i * itemheight + offsety+15, mPaint);
		}

		//--绘制X轴坐标
		if(mothertype==1){
			// Eight columns labelled 5 to 40 weeks; even ticks are 10 px tall and odd ones 5 px.
			for (int i = 0; i <=countx; i++) {
				if(i>0){
					if(i % 2 == 0){
						canvas.drawLine(itemwidth * i + offsetx, height
							- offsety - 10, itemwidth * i + offsetx, height - offsety, mPaint);
					}else{
						canvas.drawLine(itemwidth * i + offsetx, height
							- offsety - 5, itemwidth * i + offsetx, height - offsety, mPaint);
					}
					canvas.drawText(i*5+"", itemwidth
							* i + offsetx-10, height - offsety + 25, mPaint);
					canvas.drawText("周", itemwidth
							* i + offsetx-10, height - offsety + 50, mPaint);
				}
			}
		}else{
			//月龄
			for (int i = 0; i <=countx; i++) {
				if(i>0){
					if(i % 2 == 0){
						canvas.drawLine(itemwidth * i + offsetx, height
							- offsety - 10, itemwidth * i + offsetx, height - offsety, mPaint);
					}else{
						canvas.drawLine(itemwidth * i + offsetx, height
							- offsety - 5, itemwidth * i + offsetx, height - offsety, mPaint);
					}
				}
				// Only even months get labels, counted from the start of the year of age: curyear
				// 2 gives 26, 28 up to 36.
				if(i%2==0&&i!=0){
					canvas.drawText(curyear*12+i+"", itemwidth
						* i + offsetx-4, height - offsety + 25, mPaint);
					canvas.drawText("月龄", itemwidth
							* i + offsetx-12, height - offsety + 50, mPaint);
				}
			}
		}
		// x轴(底)箭头
		Path path = new Path();
		path.moveTo(width - offsetx, height - offsety
				- 10);
		path.lineTo(width - offsetx + 30,
				height - offsety);
		path.lineTo(width - offsetx, height
				- offsety + 10);
		path.close();
		canvas.drawPath(path, mPaint);

		// y轴箭头
		path.moveTo(offsetx - 10, offsety);
		// The path is not reset after the x arrow, so the next drawPath repaints that contour
		// along with the new y arrow.
		path.lineTo(offsetx, offsety - 30);
		path.lineTo(offsetx + 10, offsety);
		path.close();
		canvas.drawPath(path, mPaint);
		super.onDraw(canvas);
	}
	public int getCuryear() {
		return curyear;
	}

	/**
	 * Takes effect on the next onDraw; nothing here requests a redraw.
	 */
	public void setCuryear(int curyear) {
		this.curyear = curyear;
	}
}
