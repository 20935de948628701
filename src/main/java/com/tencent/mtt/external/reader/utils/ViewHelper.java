/*
 * Picks one implementation per API level in the static initializer and routes layout-direction and
 * invalidation calls through it, so callers need no version checks. Layout direction is applied
 * only from API 17; on lower levels it does nothing. From API 16 invalidation is posted for the
 * next animation frame, and earlier levels post it with a 10 ms delay.
 */
package com.tencent.mtt.external.reader.utils;

import android.os.Build;
import android.view.View;

public final class ViewHelper {

	/**
	 * Assigned once when the class loads and not changed afterwards.
	 */
	private static ViewHelperImpl impl;
	
	static {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 17) {
			impl = new Api17Impl();
		} else if(version >= 16) {
			impl = new Api16Impl();
        } else if (version >= 14) {
        	impl = new Api14Impl();
        } else if (version >= 11) {
            impl = new Api11Impl();
        } else if (version >= 9) {
        	impl = new Api9Impl();
        } else {
        	impl = new BaseImpl();
        }
    }

    public static void setLayoutDirection(View view, int layoutDirection) {
        impl.setLayoutDirection(view, layoutDirection);
    }

    /**
     * View.LAYOUT_DIRECTION_LTR is a compile-time constant, so this can be called on any level,
     * but it only takes effect from API 17.
     */
    public static void setLtrLayoutDirection(View view) {
        setLayoutDirection(view, View.LAYOUT_DIRECTION_LTR);
    }
    
    public static void postInvalidate(View view) {
        impl.postInvalidate(view);
    }
    
    static interface ViewHelperImpl {
        void setLayoutDirection(View view, int layoutDirection);
        void postInvalidate(View view);
    }

    static class BaseImpl implements ViewHelperImpl {
    	
		@Override
        public void setLayoutDirection(View view, int layoutDirection) {
        }

        @Override
        public void postInvalidate(View view) {
            view.postInvalidateDelayed(getInvalidateDelay());
        }

        /**
         * Delay in milliseconds for postInvalidateDelayed; none of the subclasses here overrides
         * it.
         */
        protected int getInvalidateDelay() {
            return 10;
        }
    }

    static class Api9Impl extends BaseImpl {
    	
    }

    static class Api11Impl extends Api9Impl {
        
    }

    static class Api14Impl extends Api9Impl {
    	
    }

    /**
     * postInvalidateOnAnimation exists from API 16, and this class is only chosen on those levels.
     */
    static class Api16Impl extends Api14Impl {
        @Override
        public void postInvalidate(View view) {
            view.postInvalidateOnAnimation();
        }
    }

    static class Api17Impl extends Api16Impl {
        @Override
        public void setLayoutDirection(View view, int layoutDirection) {
            view.setLayoutDirection(layoutDirection);
        }
    }
}
