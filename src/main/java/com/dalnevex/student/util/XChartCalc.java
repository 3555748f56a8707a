/*
 * Computes the point at a given angle in degrees on a circle with a given centre and radius,
 * storing it in posX/posY. Callers read it through the getters after calling CalcArcEndPointXY.
 */
package com.dalnevex.student.util;

public class XChartCalc {
 
	private float posX;
	private float posY;
	public XChartCalc(){
		posX= 0.0f;
		posY= 0.0f;		
	}
 
	/**
	 * Each branch reduces the angle to an acute one and picks signs, so every branch works out to
	 * x = cx + r·cos θ and y = cy + r·sin θ. For example, centre (100,100), radius 50 and 120° use
	 * 60°, giving (75, ≈143.3).
	 */
	public void CalcArcEndPointXY(float cirX,float cirY,float radius,float cirAngle){
		//两个点：切点，圆心点  
		// 圆心点 cx,cy  
		//这一点是3点的坐标了（按照正常的坐标系的正交，3点为0度）。  
		float arcAngle = (float) (Math.PI*cirAngle/180.0); //将角度转换为弧度  
		//分别定义出四种情况  角度 < 90  | =90 | >90 <180 | =180 | >180 <270 | 270 | >270  
		if(cirAngle < 90)  
		{  
		 posX = cirX + radius*(float) Math.cos(arcAngle);  
		 posY = cirY + radius*(float) Math.sin(arcAngle);  
		}else if(cirAngle == 90){  
		 posX = cirX;  
		 posY = cirY+radius;  
		}else if(cirAngle > 90 && cirAngle < 180){  
		 arcAngle = (float) ((Math.PI*(180-cirAngle)/180.0));  
		 posX = cirX - radius*(float) Math.cos(arcAngle);  
		 posY = cirY + radius*(float) Math.sin(arcAngle);  
		}else if(cirAngle == 180){  
		 posX = cirX - radius;  
		 posY = cirY;  
		}else if(cirAngle > 180 && cirAngle < 270){  
		 arcAngle = (float) ((Math.PI*(cirAngle-180)/180.0));  
		 posX = cirX - radius*(float) Math.cos(arcAngle);  
		 posY = cirY - radius*(float) Math.sin(arcAngle);  
		}else if(cirAngle == 270){  
		 posX = cirX;  
		 posY = cirY - radius;
		}else{  
		 arcAngle = (float) ((Math.PI*(360-cirAngle)/180.0));  
		 posX = cirX + radius*(float) Math.cos(arcAngle);  
		 posY = cirY - radius*(float) Math.sin(arcAngle); 
		}  
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

}
