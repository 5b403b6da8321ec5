package com.lorvodex.bangladrama;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;

/**
 * The sliding container of the main screen: the menu and the app panel side by side,
 * scrolled so that one or the other is in sight.
 */
public class LeftContainerMenu extends HorizontalScrollView {

	public interface SizeCallback {
		void onGlobalLayout();

		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public LeftContainerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Children go into this view's single child and stay invisible until the first layout pass
	 * gives their sizes.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			// -1 marks the first pass, which sizes the children; once it is 0 or more, the next
			// pass is the last.
			int scrollX = -1;

			@Override
			public void onGlobalLayout() {
				if (scrollX >= 0) {
					// The children have their sizes now: show the chosen one.
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
					scrollTo(scrollX, 0);
					return;
				}
				sizeCallback.onGlobalLayout();
				int[] dims = new int[2];
				scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					ViewGroup.LayoutParams params = children[i].getLayoutParams();
					params.width = dims[0];
					params.height = dims[1];
					children[i].setLayoutParams(params);
					children[i].setVisibility(View.VISIBLE);
					// Only children before the chosen one add to the offset: with a 300-wide menu
					// first, index 1 scrolls to 300.
					if (i < scrollToViewIdx) {
						scrollX += dims[0];
					}
				}
			}
		});
	}
}
