/*
 * Hosts an ImageViewTouchForCut that fills the layout and turns touch gestures into pan and
 * pinch-zoom calls on it, measured against a crop frame. On release it enlarges the image if it no
 * longer covers the frame and slides gapped edges back. getXY then converts the frame into
 * coordinates of the unscaled image. setImageViewTouchBase and setFrameRect must run before
 * touches, judgeDrag, judgeScale or getXY, since all of these read imageView and rect.
 */
package com.ts.zys.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CutImageView extends RelativeLayout {
	/**
	 * Finger spacing at the start of a pinch; 0 means not yet measured, and ACTION_DOWN resets it.
	 */
	float baseValue;
	/**
	 * Image scale captured at ACTION_DOWN; every pinch scale is applied relative to it.
	 */
	float originalScale;
	private Rect rect;
	float xScale;
	private float distanceX;
	private float distanceY;
	private float prePointX;
	private float prePointY;
	int mode = NONE;
	
	private int physicsWidth = 0;
	private int physicsHeight = 0;
	
	 // 初始化mode
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    
    private ImageViewTouchForCut imageView;
    public CutImageView(Context context) {
        super(context);
    }
    
    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setImageViewTouchBase(ImageViewTouchForCut v)
    {
    	removeAllViews();
		imageView = v;
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(imageView,params);
    }
    
    public void setFrameRect(int left, int top, int right, int bottom)
    {
    	rect = new Rect(left,top,right,bottom);
    	physicsHeight = bottom - top;
    	physicsWidth = right - left;
    	// The frame is forwarded only to an image view already attached, and setImageViewTouchBase
    	// does not forward it later, so set the image first.
    	if ( null != imageView ) {
    		imageView.setFrameRect(left, top, right, bottom);
    	}
    	invalidate();
    }
    
    @Override    
    public boolean onTouchEvent(MotionEvent event) {    
        switch (event.getAction() & MotionEvent.ACTION_MASK) {    
            case MotionEvent.ACTION_DOWN:    
                prePointX = event.getX();    
                prePointY = event.getY(); 
                this.mode = DRAG;
                baseValue = 0;
                originalScale = imageView.getScale();
                break;    
            case MotionEvent.ACTION_POINTER_DOWN:    
                mode = ZOOM;    
                break;    
            case MotionEvent.ACTION_MOVE:    
                if(mode == ZOOM){    
                	if(event.getPointerCount()==2){  
                		float x = event.getX(0) - event.getX(1);  
                        float y = event.getY(0) - event.getY(1);  
                        float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离  
                        // The first two-finger move only records the spacing; later ones scale by
                        // the ratio, e.g. 200 px growing to 300 px zooms to 1.5 times
                        // originalScale.
                        if(baseValue==0){  
                            baseValue = value;  
                        }else{  
                            float scale = value/baseValue;  
                            imageView.zoomTo(originalScale*scale);
                        }  
                    }  
                }else if(this.mode == DRAG){
                	 // Deltas are taken from the previous move, not from ACTION_DOWN, so each
                	 // event pans only by the incremental distance.
                	 distanceX = event.getX() - prePointX;  
                     distanceY = event.getY() - prePointY;  
                     prePointX = event.getX();  
                     prePointY = event.getY();        
                     imageView.postTranslate(distanceX, distanceY);
                }
                break; 
            case MotionEvent.ACTION_UP:
            	// judgeScale runs first, so the coverage correction is requested before the edge
            	// check.
            	judgeScale(); 
            	judgeDrag();
                break;
        }    
        return super.onTouchEvent(event);    
    }

    public void judgeDrag()
    {
    	//检查边界
    	float height = imageView.getScale()*imageView.getImageHeight();
    	float width = imageView.getScale()*imageView.getImageWidth();
    	//只在高宽大于区域高度才检查
    	if((int)height >= physicsHeight){
    		float []values = new float[9];
        	Matrix matrix = imageView.getImageMatrix();
        	matrix.getValues(values);
        	//y轴
        	float y = values[Matrix.MTRANS_Y];
        	float bottomY = y + height;
        	// A gap above the frame is closed by moving up, so a top at 130 with rect.top 100
        	// shifts by -30; a gap below the frame is closed the same way.
        	if(y >=rect.top){
        		imageView.postTranslateDurY(-y+rect.top, 200);
        	}
        	if(bottomY <= rect.bottom){
        		imageView.postTranslateDurY( rect.bottom - bottomY,200);
        	}
        	if((int)width >= physicsWidth){
        		//x轴
        		float x = values[Matrix.MTRANS_X];
        		float rightX = x + width;
        		if(x >= rect.left){
        			imageView.postTranslateDurX(-x+rect.left, 200);
        		}
        		if( rightX <= rect.right){
        			imageView.postTranslateDurX(rect.right - rightX, 200);
        		}
        	}
    	}
    }
    
    public void judgeScale()
    {
    	//检查高宽
    	float height = imageView.getScale()*imageView.getImageHeight();
    	float width = imageView.getScale()*imageView.getImageWidth();
    	// A ratio above 1 means the image is narrower or shorter than the frame. The larger ratio
    	// is used for both axes so that both dimensions cover the frame. For example, a 300-wide
    	// frame over 200 px gives 1.5 and 300 over 400 px tall gives 0.75, so 1.5 is passed with
    	// the frame centre.
    	float scale1 = (physicsWidth)/width;
    	float scale2 = (physicsHeight)/height;
    	float newScale = 1.0f;
    	if(scale1>1||scale2>1){
    		if(scale1>scale2){
    			newScale = scale1;
    		}else{
    			newScale = scale2;
    		}
    		imageView.zoomTo(newScale,newScale,(rect.right+rect.left)/2,(rect.bottom+rect.top)/2,true);
    	}
    }
    
    //获取裁剪区域在原图中的x,y,宽,高
    public void getXY(int[] xy)
    {
    	// xy needs at least four slots. Translation is removed and the result divided by scale:
    	// rect.left 50, translate -150 and scale 2 give x = 100, and a 400 px frame gives width
    	// 200.
    	float []values = new float[9];
    	Matrix matrix = imageView.getImageMatrix();
    	matrix.getValues(values);
    	float y = values[Matrix.MTRANS_Y];
    	float x = values[Matrix.MTRANS_X];
    	xy[0] = (int)((rect.left-x)/imageView.getScale());
    	xy[1] = (int)((rect.top - y)/imageView.getScale());
    	xy[2] = (int)((rect.right-rect.left)/imageView.getScale());
    	xy[3] = (int)((rect.bottom-rect.top)/imageView.getScale());
    	
    }
}
