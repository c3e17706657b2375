/*
 * A view group that places children at absolute positions. Each instance keeps a set of views that
 * also holds the children of nested instances, because additions and removals reported by the
 * hierarchy listener are forwarded up through every ancestor of this type. Layout then positions
 * each tracked view from its left and top parameters, keeps nested layouts at their current
 * bounds, and stretches any other child to its parent's size.
 */
package com.calvotor.cielark.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

public class AXMAbsoluteLayout extends ViewGroup implements ViewGroup.OnHierarchyChangeListener
{
	protected final int WIDTH_IDX = 0;
	protected final int HEIGHT_IDX = 1;

	/**
	 * Views tracked for layout and measurement; as a set it ignores duplicate adds and has no
	 * order.
	 */
	private HashSet<View> children;

	public static class LayoutParams extends ViewGroup.LayoutParams
	{
		public int left;
		public int top;

		public LayoutParams(int l, int t, int w, int h)
		{
			super(w, h);
			this.left = l;
			this.top = t;
		}
	}

	public AXMAbsoluteLayout(Context context)
	{
		super(context);
		children = new HashSet<View>();

		setOnHierarchyChangeListener(this);
	}

	public AXMAbsoluteLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		children = new HashSet<View>();

		setOnHierarchyChangeListener(this);
	}

	public AXMAbsoluteLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		children = new HashSet<View>();

		setOnHierarchyChangeListener(this);
	}

	/**
	 * 座標とサイズ指定
	 *
	 * @param l
	 * @param t
	 * @param w
	 * @param h
	 *
	 */
	public void setLayout(int l, int t, int w, int h)
	{
		// setLayout(10, 20, 100, 50) gives bounds left 10, top 20, right 110, bottom 70.
		setMeasuredDimension(w, h);
		layout(l, t, l+w, t+h);
	}

	public void setOriginX(int x)
	{
		// Moves horizontally while keeping the width: left 10, right 110 and x 30 give right 130.
		layout(x, getTop(), getRight() - (getLeft() - x), getBottom());
	}

	public void setOriginY(int y)
	{
		layout(getLeft(), y, getRight(), getBottom() - (getTop() - y));
	}

	public void setOrigin(int x, int y)
	{
		setOriginX(x);
		setOriginY(y);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (children.isEmpty())
		{
			return;
		}

		for (View child: children)
		{
			if (child instanceof AXMAbsoluteLayout)
			{
				// Nested layouts are laid out again at their current bounds, which runs their own
				// onLayout.
				child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			}
			else if(child.getLayoutParams() instanceof LayoutParams)
			{
				LayoutParams lp = (LayoutParams)child.getLayoutParams();

				child.layout(lp.left, lp.top, lp.left+lp.width, lp.top+lp.height);
			}
			else if(child.getParent() instanceof AXMAbsoluteLayout)
			{
				AXMAbsoluteLayout al = (AXMAbsoluteLayout)child.getParent();
				// Otherwise the child fills its parent layout, in that layout's own coordinates.
				child.layout(0, 0, al.getWidth(), al.getHeight());
			}
		}

	}

	public void addChildAll(View child)
	{
		children.add(child);

		// Forwarding up lets every enclosing layout of this type track the view too.
		if( getParent() instanceof AXMAbsoluteLayout )
		{
			((AXMAbsoluteLayout)getParent()).addChildAll(child);
		}
	}

	public void onChildViewAdded(View parent, View child)
	{
		addChildAll(child);
	}

	public void removeChildAll(View child)
	{
		if (!children.isEmpty())
		{
			children.remove(child);
			// A removed nested layout takes its descendants along.
			if (child instanceof AXMAbsoluteLayout)
			{
				children.removeAll(((AXMAbsoluteLayout)child).children);
			}
		}

		if( getParent() instanceof AXMAbsoluteLayout )
		{
			((AXMAbsoluteLayout)getParent()).removeChildAll(child);
		}
	}

	public void onChildViewRemoved(View parent, View child)
	{
		removeChildAll(child);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		if( children.isEmpty() == false )
		{
			for (View v : children)
			{
				measureChild(v, widthMeasureSpec, heightMeasureSpec);
			}
		}

		// Its own size then comes from the default view measurement of the given specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
