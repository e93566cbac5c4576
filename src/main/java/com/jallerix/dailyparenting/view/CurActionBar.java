/*
 * Wraps the custom action bar inside a Window, giving typed access to its views plus setters for
 * title, icon, background, back button and three right-hand buttons. Each getter looks its view up
 * by id on first use and caches it. The lookup is retried while the result is null, and with a
 * null window every getter returns null, so the setters need a window whose layout holds these
 * ids. Button setters that take a listener make the surrounding layout clickable and attach the
 * listener there, while text and drawable go on the inner view.
 */
package com.jallerix.dailyparenting.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;

public class CurActionBar {
	public final static int ACTIONBAR_TYPE_NORMAL=1;
	public final static int ACTIONBAR_TYPE_TABS=2;
	
	/**
	 * Window searched for every view; when it is null no view is ever found.
	 */
	private Window 					window;
	
	private RelativeLayout 			actionbarLayout;
	private LinearLayout 			actionbarLeftBackLayout;
	private ImageView 				actionbarLeftBackIcon;
	private TextView				actionbarTitleTextView;
	private ImageView 				actionbarLeftIcon;	
	private TextView				actionbarRightTextView;
	private LinearLayout			actionbarRightLayout;
	private TextView				actionbarRightNevTextView;
	private LinearLayout			actionbarRightNevLayout;
	private TextView				actionbarRightThrTextView;
	private LinearLayout			actionbarRightThrLayout;
	
	public CurActionBar(Window w){
		this.window	= w;
	}
	
	public RelativeLayout getActionBarLayout(){
		// Cached after the first successful lookup, so later calls skip findViewById.
		if( actionbarLayout == null ){
			if( window != null )
				actionbarLayout = (RelativeLayout)window.findViewById( R.id.actionbar_layout );
		}
		return actionbarLayout;
	}
	
	public LinearLayout getLeftBackLayout(){
		if( actionbarLeftBackLayout == null ){
			if( window != null )
				actionbarLeftBackLayout = (LinearLayout)window.findViewById( R.id.actionbar_title_left_layout );
		}
		return actionbarLeftBackLayout;
	}
	
	/**
	 * Back arrow image, hidden until setUpListener makes it visible.
	 */
	public ImageView getLeftBackIcon(){
		if( actionbarLeftBackIcon == null ){
			if( window != null )
				actionbarLeftBackIcon = (ImageView)window.findViewById( R.id.actionbar_title_left_back_icon );
		}
		return actionbarLeftBackIcon;
	}
	
	public TextView getTitleView(){
		if( actionbarTitleTextView == null ){
			if( window != null )
				actionbarTitleTextView = (TextView)window.findViewById( R.id.actionbar_title_left_tv );
		}
		return actionbarTitleTextView;
	}
	
	public ImageView getIconView(){
		if( actionbarLeftIcon == null ){
			if( window != null )
				actionbarLeftIcon = (ImageView)window.findViewById( R.id.actionbar_title_left_logo );
		}
		return actionbarLeftIcon;
	}
	
	public TextView getRightButtonView(){
		if( actionbarRightTextView == null ){
			if( window != null )
				actionbarRightTextView = (TextView)window.findViewById( R.id.actionbar_title_right_tv );
		}
		return actionbarRightTextView;
	}
	
	public LinearLayout getRightButtonLayout(){
		if( actionbarRightLayout == null ){
			if( window != null )
				actionbarRightLayout = (LinearLayout)window.findViewById( R.id.actionbar_title_right_layout );
		}
		return actionbarRightLayout;
	}
	
	public TextView getRightNevButtonView(){
		if( actionbarRightNevTextView == null ){
			if( window != null )
				actionbarRightNevTextView = (TextView)window.findViewById( R.id.actionbar_title_right_nev_tv );
		}
		return actionbarRightNevTextView;
	}
	
	public LinearLayout getRightNevButtonLayout(){
		if( actionbarRightNevLayout == null ){
			if( window != null )
				actionbarRightNevLayout = (LinearLayout)window.findViewById( R.id.actionbar_title_right_nev_layout );
		}
		return actionbarRightNevLayout;
	}
	
	public TextView getRightThrButtonView(){
		if( actionbarRightThrTextView == null ){
			if( window != null )
				actionbarRightThrTextView = (TextView)window.findViewById( R.id.actionbar_title_right_thr_tv );
		}
		return actionbarRightThrTextView;
	}
	
	public LinearLayout getRightThrButtonLayout(){
		if( actionbarRightThrLayout == null ){
			if( window != null )
				actionbarRightThrLayout = (LinearLayout)window.findViewById( R.id.actionbar_title_right_thr_layout );
		}
		return actionbarRightThrLayout;
	}
	
	/*
	 * 设置Title的文字 
	 */
	public void setTitle( CharSequence title ){
		getTitleView().setText( title );
	}
	
	public void setTitle( int titleid ){
		getTitleView().setText( titleid );
	}
	
	/*
	 * 设置上一页的按钮
	 */
	public void setUpListener( View.OnClickListener upListener ){
		// Shows the back arrow and makes its whole layout the tap target for upListener.
		getLeftBackIcon().setVisibility( View.VISIBLE );
		getLeftBackIcon().setImageResource( R.drawable.actionbar_back );
		getLeftBackLayout().setClickable( true );//使按钮可用
		getLeftBackLayout().setOnClickListener( upListener );
	}
	
	/*
	 * 设置图标 Logo
	 */
	public void setIcon( int resId ){
		// The icon is set as the view's background rather than its image content, so it is drawn
		// to fill the view's bounds.
		getIconView().setBackgroundResource( resId );
	}
	public void setIcon( Drawable logo ){
		getIconView().setBackgroundDrawable( logo );
	}
	
	/**
	 * False clears the background so no logo shows; true uses the launcher icon.
	 */
	public void setShowLogo( boolean set ){
		if( set )
			getIconView().setBackgroundResource( R.drawable.ic_launcher );
		else
			getIconView().setBackgroundDrawable( null );
	}
	
	public void setBackground( int resId ){
		getActionBarLayout().setBackgroundResource( resId );
	}
	
	public void setBackground( Drawable drawable ){
		getActionBarLayout().setBackgroundDrawable( drawable );
	}
	
	/**
	 * Text-only form: null hides the button; otherwise it sets the text and shows the button,
	 * leaving any listener as it was.
	 */
	public void setRightButton( CharSequence text ){
		if( text == null )
			getRightButtonView().setVisibility( View.GONE );
		else{
			getRightButtonView().setText( text );
			getRightButtonView().setVisibility( View.VISIBLE );
		}
	}
	/**
	 * The listener goes on the layout, so a tap anywhere in it counts, and the layout is made
	 * clickable first.
	 */
	public void setRightButton( CharSequence text, View.OnClickListener listener ){
		getRightButtonLayout().setClickable( true );//使按钮可用
		getRightButtonLayout().setOnClickListener( listener );
		getRightButtonView().setVisibility( View.VISIBLE );
		getRightButtonView().setText( text );
	}
	
	/**
	 * The drawable form puts the image as the text view's background and leaves any existing text
	 * in place.
	 */
	public void setRightButton( Drawable drawable, View.OnClickListener listener ){
		getRightButtonLayout().setClickable( true );//使按钮可用
		getRightButtonLayout().setOnClickListener( listener );
		getRightButtonView().setVisibility( View.VISIBLE );
		getRightButtonView().setBackgroundDrawable( drawable );
	}
	
	
	/**
	 * Same null-hides rule as setRightButton, applied to the second right-hand slot.
	 */
	public void setRightNevButton( CharSequence text ){
		if( text == null )
			getRightNevButtonView().setVisibility( View.GONE );
		else{
			getRightNevButtonView().setText( text );
			getRightNevButtonView().setVisibility( View.VISIBLE );
		}
	}
	public void setRightNevButton( CharSequence text, View.OnClickListener listener ){
		getRightNevButtonLayout().setClickable( true );//使按钮可用
		getRightNevButtonLayout().setOnClickListener( listener );
		getRightNevButtonView().setVisibility( View.VISIBLE );
		getRightNevButtonView().setText( text );
	}
	
	public void setRightNevButton( Drawable drawable, View.OnClickListener listener ){
		getRightNevButtonLayout().setClickable( true );//使按钮可用
		getRightNevButtonLayout().setOnClickListener( listener );
		getRightNevButtonView().setVisibility( View.VISIBLE );
		getRightNevButtonView().setBackgroundDrawable( drawable );
	}
	
	
	/**
	 * Same null-hides rule, applied to the third right-hand slot.
	 */
	public void setRightThrButton( CharSequence text ){
		if( text == null )
			getRightThrButtonView().setVisibility( View.GONE );
		else{
			getRightThrButtonView().setText( text );
			getRightThrButtonView().setVisibility( View.VISIBLE );
		}
	}
	public void setRightThrButton( CharSequence text, View.OnClickListener listener ){
		getRightThrButtonLayout().setClickable( true );//使按钮可用
		getRightThrButtonLayout().setOnClickListener( listener );
		getRightThrButtonView().setVisibility( View.VISIBLE );
		getRightThrButtonView().setText( text );
	}
	
	/**
	 * The three right-hand slots behave the same and differ only in the view ids they read.
	 */
	public void setRightThrButton( Drawable drawable, View.OnClickListener listener ){
		getRightThrButtonLayout().setClickable( true );//使按钮可用
		getRightThrButtonLayout().setOnClickListener( listener );
		getRightThrButtonView().setVisibility( View.VISIBLE );
		getRightThrButtonView().setBackgroundDrawable( drawable );
	}
}
