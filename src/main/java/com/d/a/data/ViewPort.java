/*
 * Viewport geometry, with width, height, radius and factor written under the keys "w", "h", "r"
 * and "f".
 */
package com.d.a.data;

public class ViewPort extends BaseData{

	private Float width;
	private Float height;
	private Float radius;
	private Float factor;
	

	
	
	
	
	public Float getWidth() {
		return width;
	}
	public Float getHeight() {
		return height;
	}
	public Float getRadius() {
		return radius;
	}
	public Float getFactor() {
		return factor;
	}
	
	
	
	
	public void setWidth(float width) {
		this.width = width;
		 put("w",getWidth());
	}
	public void setHeight(float height) {
		this.height = height;
		 put("h",getHeight());
	}
	
	public void setRadius(float radius){
		this.radius=radius;
		put("r",getRadius());
	}
	
	/**
	 * Unlike the other setters it takes a boxed Float, so a null can be stored; it is then left
	 * out of the JSON.
	 */
	public void setFactor(Float factor) {
		this.factor = factor;
		put("f",factor);
	}

	
	
	
	
	
	
}
