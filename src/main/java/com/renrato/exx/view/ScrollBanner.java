/*
 * Image banner that puts a ViewPager over a list of ADInfo items, with a row of dot indicators,
 * and advances one page every five seconds unless a finger is on it. Call initData before
 * initView, because initView reads the list, and call startUpdate after initView. A scheduler
 * thread computes the next index and posts a message, and the handler sets the page on the thread
 * that built the banner. The page-change listener then rewrites currentItem and moves the enabled
 * dot, so a manual swipe also becomes the base for the next automatic step. isContinue and
 * currentItem are shared between these threads.
 */
package com.renrato.exx.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrato.exx.R;
import com.renrato.exx.adapter.ScrollImageAdapter;
import com.renrato.exx.javabean.ADInfo;
import com.renrato.exx.util.CommonUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScrollBanner extends RelativeLayout{

    
    private ViewPager vp;
    private ScheduledExecutorService updateService;  
    private Context context;
    
    private List<ADInfo> showResults;
    private LinearLayout symbolLayout;
    private LayoutParams lp,vlp;
    public ScrollImageAdapter adapter;
    
    /**
     * Written by the touch listener on the UI thread and read by the scheduler thread, which skips
     * its tick while this is false.
     */
    private boolean isContinue = true;
    
    private int currentItem  = 0;   //当前图片的索引号
   
    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * 初始化图片资源 
     * @param pResult  图片资源
     */      
    public void initData(List<ADInfo> pResult) {

        this.showResults = pResult;
    }
    
    
    /**
     * The ishow argument is not read. The view is built from the list given to initData.
     */
    public void initView(Context context,int ishow) {
        
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vp = new ViewPager(context);
        vp.setLayoutParams(lp);
        
        // Reassigning lp does not affect the pager, which keeps the params object it was already
        // given.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 40));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        symbolLayout = new LinearLayout(context);
        symbolLayout.setGravity(Gravity.CENTER);
        symbolLayout.setOrientation(LinearLayout.HORIZONTAL);
        symbolLayout.setPadding(5, 5, 5, 5);
        symbolLayout.setLayoutParams(lp);
        for (int i = 0; i < showResults.size(); i++) {
            if(showResults.size() > 1){
                ImageView symbolIv = new ImageView(context);
                LinearLayout.LayoutParams params = 
                        new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 6));
                params.rightMargin = 20;
                symbolIv.setBackgroundResource(R.drawable.banner_indicate_selecte);
                // Only the first dot starts enabled, matching the pager's first page and the
                // listener's initial oldPosition of 0.
                symbolIv.setEnabled(i== 0);
                
                symbolIv.setLayoutParams(params);
                symbolLayout.addView(symbolIv);
            }
         }
        adapter = new ScrollImageAdapter(context, showResults);
        vp.setAdapter(adapter);
        // 触摸时暂停自动轮播，抬起后恢复
        vp.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				 switch (motionEvent.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                isContinue = false;
		                break;
		            case MotionEvent.ACTION_UP:
		            case MotionEvent.ACTION_CANCEL:
		                isContinue = true;
		                break;
		            case MotionEvent.ACTION_MOVE:
		                isContinue = false;
		                break;
		            default:
		                break;
		            }
				// Returning false leaves the event unconsumed, so the pager still handles the
				// swipe after the pause flag is set.
				return false;
			}
			
		});
        vp.setOnPageChangeListener(new MyPageChangeListener());
        
        this.addView(vp);
        this.addView(symbolLayout);
      
    }
    
    private class ScrollTask implements Runnable {

        public void run() {
            if (isContinue) {
                synchronized (vp) {
                    // The index wraps around. With three images, currentItem 2 becomes (2+1) % 3 =
                    // 0, returning to the first page.
                    currentItem = (currentItem+1) % showResults.size();
                    viewPagerHandler.obtainMessage().sendToTarget();  
                }  
            }
        }
        
    }

 // 切换当前显示的图片  
    private Handler viewPagerHandler = new Handler(){
        // The handler was created with the constructing thread's Looper, so setCurrentItem runs
        // there rather than on the scheduler thread.
        public void handleMessage(android.os.Message msg) {  
            vp.setCurrentItem(currentItem % showResults.size());//切换当前显示的图片  
        };
    };
        
    /**
     * Each call creates a new executor, so pair it with stopUpdate. The first switch comes five
     * seconds after starting, and a tick that finds isContinue false is skipped rather than
     * delayed.
     */
    public void startUpdate() {  
        updateService = Executors.newSingleThreadScheduledExecutor();  
        // 每隔5秒钟切换一张图片  
        updateService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);  
    }  
  
    /**
     * Meant to follow startUpdate. shutdown lets no further ticks start.
     */
    public void stopUpdate() {  
        updateService.shutdown();
        updateService = null;
    }  
  
    /** 
     * 当ViewPager中页面的状态发生改变时调用 
     *  
     */  
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        
        private int oldPosition = 0;
       
        public void onPageSelected(int position) {  
            // The index is kept in sync with the selected page, whether the change came from a
            // swipe or from the timer.
            currentItem = position % showResults.size ();
            symbolLayout.getChildAt (oldPosition).setEnabled (false);
            symbolLayout.getChildAt (position).setEnabled (true);
            oldPosition = position;
        }
  
        public void onPageScrollStateChanged(int arg0) {  
           
        }  
  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
          
        }  
  
    }
}
