/*
 * Draws a pie chart of PieData slices on a white background, each slice with a marker dot, a
 * leader line, a label and a colour bar, then a translucent inner disc, a white hub and optional
 * centre text. Data arrives through a constructor or setData, and neither setter calls invalidate,
 * so the caller must trigger a redraw. onDraw recomputes the centre from the view size on each
 * pass and starts at 270 degrees. It turns each slice's percentage scale into a sweep angle and
 * uses XChartCalc to find points on circles around the centre for markers and separators. A label
 * goes to the right or left of its leader depending on which half of the view the leader ends in.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.TextUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.PieData;
import com.dalnevex.student.util.XChartCalc;

import java.util.ArrayList;

public class PanelDountChart extends View {
	//颜色
	public static int[] VORDIPLOM_COLORS;

	private int mScreenHeight;
	private int mScreenWidth;
	private float mCirX;
	private float mCirY;
	/**
	 * The pie radius is 60dp, and markers sit on a ring 15 px outside it.
	 */
	private float mRadius;
	private ArrayList<PieData> mListPieDatas;
	/**
	 * Holds the start angle of the next slice, advanced by each slice's sweep.
	 */
	private float mCurrAngle=270;
	/**
	 * Sets the radial leader length beyond the marker ring, 25dp.
	 */
	private float mMinLineWidth;
	/**
	 * Sets the horizontal label arm length, 75dp.
	 */
	private float mMaxLineWidth;
	/**
	 * Sets the width in raw pixels of the colour bar drawn along the outer end of each label arm.
	 */
	private float mMinRectWidth=50;
	private String mCenterText;


	public PanelDountChart(Context context) {
		super(context);
		
		initData();
	}

	public PanelDountChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initData();
	}

	public PanelDountChart(Context context,
			ArrayList<PieData> alistPieDatas) {
		super(context);
		mListPieDatas = alistPieDatas;
		
		initData();
	}
	/**
	 * 设置数据
	 * @param alistPieDatas
	 */
	public void setData(ArrayList<PieData> alistPieDatas){
		// Does not redraw by itself, so call invalidate afterwards.
		mListPieDatas = alistPieDatas;
	}
	public void setData(ArrayList<PieData> alistPieDatas,String centerText){
		mListPieDatas = alistPieDatas;
		mCenterText = centerText;
	}
	
	private void initData()
	{
		mMinLineWidth = DensityUtil.dip2px(25);
		mMaxLineWidth = DensityUtil.dip2px(75);
		mRadius = DensityUtil.dip2px(60);
		// The colour array is static and reassigned by every constructor, so all instances share
		// it, and slice i takes colour i.
		VORDIPLOM_COLORS = new int[] {
            Color.rgb(93, 185,234),Color.rgb(194, 231, 230), Color.rgb(248, 229, 199),
            Color.rgb(197, 209, 220), Color.rgb(245, 198, 198)
    };
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mScreenHeight = this.getHeight();
		mScreenWidth = this.getWidth();
		// Every draw starts at 270 degrees again.
		mCurrAngle = 270;
		
		// 圆心坐标
		mCirX = mScreenWidth / 2;
		mCirY = mScreenHeight / 2;
		
		canvas.drawColor(Color.WHITE);

		// 圆弧绘制位置
		float arcLeft = mCirX -mRadius;
		float arcTop = mCirY - mRadius;
		float arcRight = mCirX +mRadius;
		float arcBottom = mCirY + mRadius;
		RectF arcRF0 = new RectF(arcLeft, arcTop, arcRight, arcBottom);
		Paint paintArc = new Paint();
		paintArc.setAntiAlias(true);// 设置画笔为抗锯齿
		
		paintArc.setAntiAlias(true);// 设置画笔的锯齿效果   

		
		//比例标示点
		Paint paintCycle = new Paint();
		  paintCycle.setAntiAlias(true);
		  paintCycle.setColor(getResources().getColor(R.color.pie_cycle));
		  paintCycle.setStyle(Paint.Style.STROKE);
		  // Draws the outline ring on which the marker dots are placed.
		  canvas.drawCircle(mCirX, mCirY, mRadius+15, paintCycle);  
		
		
		Paint paintPoint = new Paint();
		  paintPoint.setAntiAlias(true);
		  
		  paintPoint.setStyle(Paint.Style.STROKE);
		  paintPoint.setAntiAlias(true);
		  
		  paintPoint.setColor(getResources().getColor(R.color.pie_cycle));
		  paintPoint.setStyle(Paint.Style.FILL);
		
		Paint paintLabel =new Paint();
		paintLabel.setColor(getResources().getColor(R.color.pie_cycle));
		paintLabel.setAntiAlias(true);
		paintLabel.setTextSize(DensityUtil.dip2px(12));
		  
		Paint paintLine = new Paint();
		  paintLine.setColor(Color.WHITE);
		  
		  paintLine.setAntiAlias(true);
		  paintLine.setStrokeWidth(5);


		// The first calculator finds points on the marker ring or pie edge, and the second finds
		// the outer end of the leader line.
		XChartCalc xcalc = new XChartCalc();
		XChartCalc xcalcBig = new XChartCalc();
		// With no data, only the background and outline ring are drawn, and the hub and centre
		// text are skipped.
		if(null==mListPieDatas||mListPieDatas.size()==0)return;
		for (int i = 0; i < mListPieDatas.size(); i++) {
			// 百分比
			float percentage = 360f * (mListPieDatas.get(i).getScale() / 100f);
			// Rounds the sweep to two decimals, so a scale of 12.345 gives 44.442, which becomes
			// round(4444.2)/100 = 44.44 degrees.
			percentage = Math.round(percentage * 100) / 100f;
			paintArc.setColor(VORDIPLOM_COLORS[i]);
			// 绘制图形
			canvas.drawArc(arcRF0, mCurrAngle, percentage, true, paintArc);
			
			//绘制比例标示点
			xcalc.CalcArcEndPointXY(mCirX, mCirY, mRadius+15, mCurrAngle + percentage/2);
			// Places the marker at the slice's mid-angle, so a slice starting at 270 with a
			// 90-degree sweep gets its dot at 315.
			canvas.drawCircle(xcalc.getPosX(), xcalc.getPosY(), 5,paintPoint );
			xcalcBig.CalcArcEndPointXY(mCirX, mCirY, mRadius+15+mMinLineWidth, mCurrAngle + percentage/2);
			canvas.drawLine(xcalc.getPosX(),xcalc.getPosY(), xcalcBig.getPosX(),xcalcBig.getPosY(), paintPoint);
			
			// Measures the percentage text width so the text can be right-aligned on right-side
			// arms.
			float lengthScale =paintLabel.measureText(Float.toString(mListPieDatas.get(i).getScale())+"%");
			
			 float lengthText =paintLabel.measureText(mListPieDatas.get(i).getContextStr());
			 float heightText =calcTextHeight(paintLabel,mListPieDatas.get(i).getContextStr());
			//标示文字
			if(xcalcBig.getPosX()>=mScreenWidth/2)
			{
			 // On the right half, the arm runs right and both texts end at its far end; the
			 // percentage sits 10 px above it and the label sits its own height plus 10 px below.
			 // The 7 px bar keeps the slice colour still set in paintArc.
			 canvas.drawText(Float.toString(mListPieDatas.get(i).getScale())+"%",xcalcBig.getPosX()+mMaxLineWidth-lengthScale, xcalcBig.getPosY()-10, paintLabel);
			 canvas.drawText(mListPieDatas.get(i).getContextStr(),xcalcBig.getPosX()+mMaxLineWidth-lengthText, xcalcBig.getPosY()+heightText+10, paintLabel);
			 canvas.drawLine(xcalcBig.getPosX(),xcalcBig.getPosY(), xcalcBig.getPosX()+mMaxLineWidth,xcalcBig.getPosY(), paintPoint);
			 canvas.drawRect(xcalcBig.getPosX()+mMaxLineWidth-mMinRectWidth, xcalcBig.getPosY(), xcalcBig.getPosX()+mMaxLineWidth, xcalcBig.getPosY()+7, paintArc);
			}
			else{
				 // On the left half, the arm runs left and the texts start at its far end, so no
				 // width is subtracted.
				 canvas.drawText(Float.toString(mListPieDatas.get(i).getScale())+"%",xcalcBig.getPosX()-mMaxLineWidth, xcalcBig.getPosY()-10, paintLabel);
				 canvas.drawText(mListPieDatas.get(i).getContextStr(),xcalcBig.getPosX()-mMaxLineWidth, xcalcBig.getPosY()+heightText+10, paintLabel);
				 canvas.drawLine(xcalcBig.getPosX(),xcalcBig.getPosY(), xcalcBig.getPosX()-mMaxLineWidth,xcalcBig.getPosY(), paintPoint);
				 canvas.drawRect(xcalcBig.getPosX()-mMaxLineWidth, xcalcBig.getPosY(), xcalcBig.getPosX()-mMaxLineWidth+mMinRectWidth, xcalcBig.getPosY()+7, paintArc);
			}
			
			
			// Draws a white 5 px separator from the centre to the slice's start angle, on top of
			// the already drawn slices.
			xcalc.CalcArcEndPointXY(mCirX, mCirY, mRadius, mCurrAngle);
			canvas.drawLine(mCirX, mCirY, xcalc.getPosX(),xcalc.getPosY(), paintLine);

			mCurrAngle += percentage;
		}
		Paint paintCycleSmall =new Paint();
		paintCycleSmall.setStyle(Paint.Style.FILL);
		// This low-alpha black disc at three quarters of the radius darkens the inner part of the
		// slices.
		paintCycleSmall.setColor(0x25000000);
		paintCycleSmall.setAntiAlias(true);// 设置画笔的锯齿效果
		canvas.drawCircle(mCirX, mCirY, mRadius*3/4, paintCycleSmall);
		// Reuses paintArc as white to draw the hub over the centre.
		paintArc.setColor(Color.WHITE);
		paintArc.setAntiAlias(true);
		canvas.drawCircle(mCirX, mCirY, mRadius/3, paintArc);
		
		//绘制中间内容
		  if(!TextUtil.isEmptyTrim(mCenterText)){
			    // Sets the centre text size in raw pixels and changes paintLabel only after all
			    // slice labels are drawn.
			    paintLabel.setTextSize(30);
			    PointF c = new PointF(mCirX,mCirY);
				String[] lines = mCenterText.split("\n");
				float lineHeight = calcTextHeight(paintLabel, lines[0]);
				float linespacing = lineHeight * 0.2f;//间隔高
				// With 2 lines of height 20, the spacing is 4 and the total is 40 - 4 = 36.
				float totalheight = lines.length * lineHeight - (lines.length-1) * linespacing;
				
				// 只绘制第一行
				int cnt = lines.length;
				float left = c.x - 30;
				// cnt counts every line but only the first is drawn, so with the numbers above the
				// baseline lands at cy + 40 - 18 = cy + 22.
				float top = c.y + cnt * lineHeight - totalheight / 2;
				canvas.drawText(lines[0], left, top, paintLabel);
			  }
		

	}
	/**
	 * 计算字体高度
	 * @param paint
	 * @param demoText
	 * @return
	 */
	public static int calcTextHeight(Paint paint, String demoText){
		// Uses the tight glyph bounds, so the height depends on the characters in the given text.
		Rect r = new Rect();
		paint.getTextBounds(demoText, 0, demoText.length(), r);
		return r.height();
	}

}
