/*
 * Builds a horizontal row of menu buttons from a MenuConfig, pins it to the bottom-right of this
 * frame, and lets callers show or hide it with an optional fade. The constructor calls
 * applyConfig, which calls createButtonRow. That method gathers the current tab's group and the
 * common group through collectItems, gives each item a background by its position in the row, and
 * wraps each item in a MenuItemView that shares one click listener. setMenuVisible and isAnimating
 * share the animating flag, and reset drops the views and config references.
 */
package com.tencent.mtt.external.reader.ui.menu;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mtt.external.reader.model.ReaderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MenuView extends FrameLayout{
	private static String TAG = "www_MenuView";
	
	Context context = null;
	/**
	 * Set while a fade started by setMenuVisible is running and cleared in that fade's end
	 * callback; read through isAnimating.
	 */
	boolean animating = false;
	boolean visible = true;
	
	/**
	 * Handed to every MenuItemView the row creates, so all buttons report to this one listener.
	 */
	View.OnClickListener clickListener = null;
	private String tabKey = null;
	private MenuConfig config = null;//整个config 
	private MenuGroup keyedGroup = null;//当前tab的按钮group 
	private MenuGroup defaultGroup = null;//公共tab的按钮group 
	
	LinearLayout container = null;
	private ReaderInfo readerInfo = null;
	
	public MenuView(Context c, MenuConfig configImp, ReaderInfo readerInfo, String tabKey, 
			OnClickListener listener) {
		super(c);

		context = c;
		this.tabKey = tabKey;
		clickListener = listener;
		applyConfig(configImp, readerInfo);
	}

    /**
     * Stores the config and reader info, builds the button row and anchors it to the parent's
     * right and bottom edges using margins from the config's position map. Returns 0 on success
     * and -1 when the config, the row or the position map is missing; the constructor ignores the
     * result.
     */
    private int applyConfig(MenuConfig configImp, ReaderInfo readerInfo){
    	config = configImp;
    	this.readerInfo = readerInfo;
    	if(config == null){
    		return -1;
    	}
    	
    	container = createButtonRow();
    	if(container == null){
    		return -1;
    	}
        
        // The RelativeLayout fills the whole frame, so the alignment rules below are measured
        // against this view's own bounds.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        
    	LayoutParams lp = new LayoutParams(
    			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	addView(relativeLayout, lp);   
    	
    	RelativeLayout.LayoutParams valPos = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	HashMap<String, Integer> posConfig = config.getPositionConfig();
    	// A null or empty position map ends setup here, after the empty RelativeLayout is added
    	// but before the row is attached, so no buttons appear.
    	if(posConfig == null || posConfig.isEmpty()){
    		return -1;
    	}
    	valPos.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	valPos.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Each margin is unboxed from the map, so all four position keys must be present; a
		// missing key gives null and unboxing throws.
		valPos.leftMargin = posConfig.get(MenuIds.POS_LEFT_MARGIN);
		valPos.topMargin = posConfig.get(MenuIds.POS_TOP_MARGIN);
		valPos.rightMargin = posConfig.get(MenuIds.POS_RIGHT_MARGIN);
		valPos.bottomMargin = posConfig.get(MenuIds.POS_BOTTOM_MARGIN);
    	relativeLayout.addView(container, valPos);
    	return 0;
    }
    
    /**
     * Returns null only when neither the tab's group nor the common group exists. A disabled group
     * is skipped, and if no items remain an empty row is returned.
     */
    private LinearLayout createButtonRow() {
    	//1、create group
    	keyedGroup = config.getGroup(tabKey);//当前tab的按钮group 
    	defaultGroup = config.getGroup(MenuIds.COMMON_TAB_KEY);//公共tab的按钮group 
    	if(keyedGroup == null && defaultGroup == null){
    		//invalid config data
    		return null;
    	}
    	//2、collect button
    	ArrayList<MenuGroup> groups = new ArrayList<MenuGroup>();
    	// The tab's own buttons are added before the common ones, so they appear first, from left
    	// to right.
    	if(keyedGroup != null && keyedGroup.isEnabled()){
    		groups.add(keyedGroup);
    	}
    	if(defaultGroup != null && defaultGroup.isEnabled()){
    		groups.add(defaultGroup);
    	}
    	ArrayList<MenuItem> menuItems = collectItems(groups);
    	//3、create container
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        //4、create LayoutParams
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);        

        if(menuItems == null || menuItems.isEmpty()){
        	return container;
        }
        
        // With three items, index 0 gets BG_FIRST, index 1 gets BG_MIDDLE and index 2 gets
        // BG_LAST; a single item gets BG_SINGLE instead.
        final int count = menuItems.size();
    	MenuItem item = null;
        for(int index = 0; index < count; index++){
        	item = menuItems.get(index);
        	if(count == 1){//只有一个按钮，全图标
        		item.setBackground(config.getBackground(MenuIds.BG_SINGLE));
        	}else if (count >= 2){
        		if(index == 0){
        			item.setBackground(config.getBackground(MenuIds.BG_FIRST));
        		}else if(index == count-1){
        			item.setBackground(config.getBackground(MenuIds.BG_LAST));
        		}else{
        			item.setBackground(config.getBackground(MenuIds.BG_MIDDLE));
        		}
        	}
        	MenuItemView view = new MenuItemView(context, item);
        	view.setMenuClickListener(clickListener);
            // The same wrap-content LayoutParams object is passed for every button.
            container.addView(view, itemParams);        	
        }
        return container;
    }

	/**
	 * Flattens the groups' items into one list: groups in list order, and within a group in
	 * ascending key order of the TreeMap that getItems builds from readerInfo. Returns null for a
	 * null or empty list, but an empty list when every group is null or yields no items.
	 */
	private ArrayList<MenuItem> collectItems(ArrayList<MenuGroup> groups){
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		if(groups == null || groups.isEmpty()){
			return null;
		}
		Iterator<MenuGroup> iterator =  groups.iterator();
		while(iterator.hasNext()){
			MenuGroup group = iterator.next();
			if(null == group){
				continue;
			}
			TreeMap<Integer, MenuItem> map = group.getItems(readerInfo);
			if(null == map || map.isEmpty()){
				continue;
			}
			
			Set<Map.Entry<Integer, MenuItem>> set = map.entrySet();
			Iterator<Map.Entry<Integer, MenuItem>> iter = set.iterator();
			while(iter.hasNext()){
				Map.Entry<Integer, MenuItem> item = iter.next();			
				items.add(item.getValue());
			}
		}
		return items;
	}
	
    /**
     * Without animation the visibility changes at once. With animation a 500 ms alpha fade runs
     * and visibility is set only when it ends, so a menu being hidden stays VISIBLE during the
     * fade-out. INVISIBLE keeps the view's layout space.
     */
    public void setMenuVisible(final boolean isVisible, boolean useAni) {
    	visible = isVisible;
    	if(!useAni){
    		if(visible == true){
    			this.setVisibility(View.VISIBLE);
    		}else{
    			this.setVisibility(View.INVISIBLE);
    		}
    		return;
    	}
    	
    	float toAlpha = 0.0f;
		float fromAlpha = toAlpha;

		if (isVisible) {
			toAlpha = 1.0f;
			fromAlpha = 0.0f;
		} else {
			toAlpha = 0.0f;
			fromAlpha = 1.0f;
		}
		
		// Cleared in onAnimationEnd; callers can check isAnimating while the fade runs.
		animating = true;
		
		AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
		aa.setDuration(500);
		
		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if(isVisible == true){
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.INVISIBLE);
				}
				animating = false;
			}
		});
		
		startAnimation(aa);
	}
	
	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Detaches all child views and clears the row, config and group references; readerInfo, tabKey
	 * and the listener are kept.
	 */
	public void reset(){
		removeAllViews();
		
		if(container != null){
			container.removeAllViews();
			container = null;
		}
		config = null;//整个config 
		keyedGroup = null;//当前tab的按钮group 
		defaultGroup = null;//公共tab的按钮group 
		
	}
	
}
