/*
 * Static helpers that restyle screen parts from a membership tier string, plus small resource,
 * animation, display, time and validation utilities. The tier checks compare viptype with "1", "2"
 * and "3", and any other value falls to a default branch, so a null viptype throws
 * NullPointerException at the first equals call. titleChangeColor, menuChangeColor and
 * mainFragementChange each branch on the same tier strings and mostly pick color and drawable
 * resources whose names share the tier's prefix. mainFragementChange depends on getDrawables to
 * size icons before handing them to setCompoundDrawables. No fields are kept, so the methods share
 * no state and can be called in any order.
 */
package com.renrato.exx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.exx.R;
import com.renrato.exx.view.TextViewAd;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The NewApi suppression silences lint warnings for platform calls newer than the minimum SDK,
 * such as View.setBackground below, and ResourceAsColor silences checks on color resource ids.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class CommonUtils {

	/**
	 * Title部分的动态变色
	 * 
	 * @param mContext
	 * @param tintManager
	 * @param viptype
	 * @param view
	 * @param hometv
	 * @param citytv
	 */
	public static void titleChangeColor(Context mContext,
			SystemBarTintManager tintManager, String viptype, View view,
			TextView hometv, TextView citytv) {
		// The tier branches pass a color resource id straight to setBackgroundResource, while the
		// default branch resolves the color first and calls setBackgroundColor; both end with a
		// solid color on the view.
		if (viptype.equals("1")) {
			view.setBackgroundResource(R.color.jewel);
			// SDK_INT must be strictly greater than KITKAT (API 19), so the status bar tint is set
			// only on API 20 and later; on KitKat itself only the title view changes color.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				tintManager.setStatusBarTintColor(mContext.getResources()
						.getColor(R.color.jewel));
				tintManager.setStatusBarTintEnabled(true);
			}
		} else if (viptype.equals("2")) {

			view.setBackgroundResource(R.color.platina);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				tintManager.setStatusBarTintColor(mContext.getResources()
						.getColor(R.color.platina));
				tintManager.setStatusBarTintEnabled(true);
			}
		} else if (viptype.equals("3")) {
			view.setBackgroundResource(R.color.gold);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				tintManager.setStatusBarTintColor(mContext.getResources()
						.getColor(R.color.gold));
				tintManager.setStatusBarTintEnabled(true);
			}
		} else {
			// Any viptype other than "1", "2" or "3", including an empty string, gets the ordinary
			// title background and the matching status bar tint.
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.normal_title_bg));
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				tintManager.setStatusBarTintColor(mContext.getResources()
						.getColor(R.color.normal_title_bg));
				tintManager.setStatusBarTintEnabled(true);
			}
		}
	}

	/**
	 * 首页下面menu部分动态样式
	 * 
	 * @param menubg
	 * @param id
	 * @param imtab1
	 * @param imtab2
	 * @param imtab3
	 * @param imtab4
	 * @param tvtab1
	 * @param tvtab2
	 * @param tvtab3
	 * @param tvtab4
	 */
	public static void menuChangeColor(Context mContext, String viptype, LinearLayout menubg, int id, ImageView imtab1, ImageView imtab2, ImageView imtab3, ImageView imtab4, TextView tvtab1, TextView tvtab2, TextView tvtab3,
			TextView tvtab4) {
		// Delegates unchanged to normalChange, so the menu rules live in one place and this public
		// entry point only fixes the signature callers use.
		normalChange(mContext, viptype, menubg, id, imtab1, imtab2, imtab3, imtab4, tvtab1, tvtab2, tvtab3, tvtab4);
	}

	// 普通的变化
	private static void normalChange(Context mContext,String viptype, LinearLayout menubg, int id, ImageView imtab1, ImageView imtab2, ImageView imtab3, ImageView imtab4, TextView tvtab1, TextView tvtab2, TextView tvtab3,
			TextView tvtab4) {

		// Each tier branch first resets all four tabs to the unselected look and then, through the
		// switch on id, overrides only the tab whose container id matches; an id matching no
		// re_tab case leaves every tab unselected.
		if (viptype.equals("1")) {
			menubg.setBackgroundColor(mContext.getResources().getColor(R.color.jewel));

			// The reset must come before the switch, otherwise the tab selected in an earlier call
			// would keep its highlighted icon next to the new one.
			imtab1.setBackgroundResource(R.drawable.normal_menu_noclick);
			imtab2.setBackgroundResource(R.drawable.normal_menu_noclick2);
			imtab3.setBackgroundResource(R.drawable.normal_menu_noclick3);
			imtab4.setBackgroundResource(R.drawable.normal_menu_noclick4);

			tvtab1.setTextColor(mContext.getResources().getColor(R.color.white));
			tvtab2.setTextColor(mContext.getResources().getColor(R.color.white));
			tvtab3.setTextColor(mContext.getResources().getColor(R.color.white));
			tvtab4.setTextColor(mContext.getResources().getColor(R.color.white));

			// In this tier the selected tab keeps white text, the same as the reset color, so
			// selection shows only through the swapped icon drawable.
			switch (id) {
			case R.id.re_tab1:
				tvtab1.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab1.setBackgroundResource(R.drawable.normal_menu_click);
				break;
			case R.id.re_tab2:
				tvtab2.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab2.setBackgroundResource(R.drawable.normal_menu_click2);
				break;
			case R.id.re_tab3:
				tvtab3.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab3.setBackgroundResource(R.drawable.normal_menu_click3);
				break;
			case R.id.re_tab4:
				tvtab4.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab4.setBackgroundResource(R.drawable.normal_menu_click4);
				break;
			}

		} else if (viptype.equals("2")) {
			// Tiers "2" and "3" use a white menu background with grey text for idle tabs, and the
			// chosen tab gets the tier color as its text color, so selection shows in both text
			// and icon.
			menubg.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			imtab1.setBackgroundResource(R.drawable.platina_menu_onclick1);
			imtab2.setBackgroundResource(R.drawable.platina_menu_onclick2);
			imtab3.setBackgroundResource(R.drawable.platina_menu_noclick3);
			imtab4.setBackgroundResource(R.drawable.platina_menu_noclick4);

			tvtab1.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));
			tvtab2.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));
			tvtab3.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));
			tvtab4.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));

			// For example, id R.id.re_tab3 in this tier turns tvtab3 to the platina color and
			// imtab3 to platina_menu_click3, while the other three tabs keep the grey text and
			// icons set just above.
			switch (id) {
			case R.id.re_tab1:

				tvtab1.setTextColor(mContext.getResources().getColor(R.color.platina));
				imtab1.setBackgroundResource(R.drawable.platina_menu_click1);
				break;
			case R.id.re_tab2:
				tvtab2.setTextColor(mContext.getResources().getColor(R.color.platina));
				imtab2.setBackgroundResource(R.drawable.platina_menu_click2);

				break;
			case R.id.re_tab3:
				tvtab3.setTextColor(mContext.getResources().getColor(R.color.platina));
				imtab3.setBackgroundResource(R.drawable.platina_menu_click3);
				break;
			case R.id.re_tab4:
				tvtab4.setTextColor(mContext.getResources().getColor(R.color.platina));
				imtab4.setBackgroundResource(R.drawable.platina_menu_click4);
				break;
			}

		} else if (viptype.equals("3")) {
			menubg.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			imtab1.setBackgroundResource(R.drawable.gold_menu_noclick1);
			imtab2.setBackgroundResource(R.drawable.gold_menu_noclick2);
			imtab3.setBackgroundResource(R.drawable.gold_menu_noclick3);
			imtab4.setBackgroundResource(R.drawable.gold_menu_noclick4);

			tvtab1.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));
			tvtab2.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));
			tvtab3.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));
			tvtab4.setTextColor(mContext.getResources().getColor(R.color.text_color_66_66_66));

			switch (id) {
			case R.id.re_tab1:

				tvtab1.setTextColor(mContext.getResources().getColor(R.color.gold));
				imtab1.setBackgroundResource(R.drawable.gold_menu_click1);
				break;
			case R.id.re_tab2:
				tvtab2.setTextColor(mContext.getResources().getColor(R.color.gold));
				imtab2.setBackgroundResource(R.drawable.gold_menu_click2);

				break;
			case R.id.re_tab3:
				tvtab3.setTextColor(mContext.getResources().getColor(R.color.gold));
				imtab3.setBackgroundResource(R.drawable.gold_menu_click3);
				break;
			case R.id.re_tab4:
				tvtab4.setTextColor(mContext.getResources().getColor(R.color.gold));
				imtab4.setBackgroundResource(R.drawable.gold_menu_click4);
				break;
			}

		} else {
			// The default branch repeats the same resources as tier "1" except the menu
			// background, which uses normal_title_bg instead of the jewel color.
			menubg.setBackgroundColor(mContext.getResources().getColor(R.color.normal_title_bg));

			imtab1.setBackgroundResource(R.drawable.normal_menu_noclick);
			imtab2.setBackgroundResource(R.drawable.normal_menu_noclick2);
			imtab3.setBackgroundResource(R.drawable.normal_menu_noclick3);
			imtab4.setBackgroundResource(R.drawable.normal_menu_noclick4);

			tvtab1.setTextColor(mContext.getResources().getColor(R.color.white));
			tvtab2.setTextColor(mContext.getResources().getColor(R.color.white));
			tvtab3.setTextColor(mContext.getResources().getColor(R.color.white));
			tvtab4.setTextColor(mContext.getResources().getColor(R.color.white));

			switch (id) {
			case R.id.re_tab1:
				tvtab1.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab1.setBackgroundResource(R.drawable.normal_menu_click);
				break;
			case R.id.re_tab2:
				tvtab2.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab2.setBackgroundResource(R.drawable.normal_menu_click2);
				break;
			case R.id.re_tab3:
				tvtab3.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab3.setBackgroundResource(R.drawable.normal_menu_click3);
				break;
			case R.id.re_tab4:
				tvtab4.setTextColor(mContext.getResources().getColor(R.color.white));
				imtab4.setBackgroundResource(R.drawable.normal_menu_click4);
				break;
			}

		}
	}

	/**
	 * 
	 * @param mContext
	 *            上下文
	 * @param viptype
	 *            会员类型
	 * @param channel_bg
	 *            会员背景底色
	 * @param vipbg
	 *            会员标题部分背景
	 * @param vip_img
	 *            会员头像
	 * @param vip_tv
	 *            欢迎语及会员昵称
	 * @param mftv1
	 * @param mftv2
	 * @param mftv3
	 * @param mftv4
	 * @param mftv5
	 * @param mftv6
	 * @param mftv7
	 * @param mftv8
	 * @param mftv9
	 * @param mftv10
	 * @param mftv11
	 * @param mftv12
	 *            会员等级图标
	 * @param topbg
	 * @param top_tv
	 */
	public static void mainFragementChange(Context mContext, String viptype, String nickname, LinearLayout channel_bg, LinearLayout vipbg, ImageView vip_img, TextView vip_tv, TextView mftv1,
			TextView mftv2, TextView mftv3, TextView mftv4, TextView mftv5, TextView mftv6, TextView mftv7, TextView mftv8, TextView mftv9, TextView mftv10, TextView mftv11, TextView mftv12,
			LinearLayout topbg, TextViewAd top_tv) {

		// Only tiers "1" to "3" restyle the backgrounds, avatar, top bar and the twelve icon
		// labels; each branch sets every one of those views so nothing from a previous tier
		// remains.
		if (viptype.equals("1")) {
			channel_bg.setBackground(mContext.getResources().getDrawable(R.drawable.jewel_bg));
			vipbg.setBackgroundColor(mContext.getResources().getColor(R.color.jewel));
			topbg.setBackgroundColor(mContext.getResources().getColor(R.color.jewel));
			top_tv.setBackColor(Color.WHITE);
			vip_img.setBackgroundResource(R.drawable.jewel_user);
			vip_tv.setText("欢迎您！钻石会员　" + nickname);
			vip_tv.setTextColor(Color.WHITE);

			// Each label gets only a top drawable, with left, right and bottom cleared;
			// getDrawables sets the bounds first, as setCompoundDrawables draws a drawable at its
			// own bounds.
			mftv1.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_man1), null, null);
			mftv2.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_man2), null, null);
			mftv3.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_man3), null, null);
			mftv4.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_noman4), null, null);

			mftv5.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_man5), null, null);
			mftv6.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_noman6), null, null);

			mftv7.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_man7), null, null);
			mftv8.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_man8), null, null);
			mftv9.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_noman9), null, null);

			mftv10.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_man10), null, null);
			mftv11.setCompoundDrawables(null, getDrawables(mContext, R.drawable.jewel_noman11), null, null);
			mftv12.setCompoundDrawables(null, getDrawables(mContext, R.drawable.zuanshi), null, null);

			// Tier "1" uses white label text on the jewel background, while tiers "2" and "3"
			// below use black label text.
			mftv1.setTextColor(Color.WHITE);
			mftv2.setTextColor(Color.WHITE);
			mftv3.setTextColor(Color.WHITE);
			mftv4.setTextColor(Color.WHITE);
			mftv5.setTextColor(Color.WHITE);
			mftv6.setTextColor(Color.WHITE);
			mftv7.setTextColor(Color.WHITE);
			mftv8.setTextColor(Color.WHITE);
			mftv9.setTextColor(Color.WHITE);
			mftv10.setTextColor(Color.WHITE);
			mftv11.setTextColor(Color.WHITE);
			mftv12.setTextColor(Color.WHITE);

		} else if (viptype.equals("2")) {
			// Tier "2" pairs a white welcome text and white top-bar color with black label text,
			// unlike tier "3", which sets both the welcome text and the top-bar color to black.
			channel_bg.setBackground(mContext.getResources().getDrawable(R.drawable.platina_bg));
			vipbg.setBackgroundColor(mContext.getResources().getColor(R.color.platina));
			vip_img.setBackgroundResource(R.drawable.platina_user);
			vip_tv.setText("欢迎您！白金会员　" + nickname);
			vip_tv.setTextColor(Color.WHITE);
			topbg.setBackgroundColor(mContext.getResources().getColor(R.color.platina));
			top_tv.setBackColor(Color.WHITE);

			mftv1.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platina_man1), null, null);
			mftv2.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_man2), null, null);
			mftv3.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_man3), null, null);
			mftv4.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_noman4), null, null);

			mftv5.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_man5), null, null);
			mftv6.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_noman6), null, null);

			mftv7.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_man7), null, null);
			mftv8.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_man8), null, null);
			mftv9.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_noman9), null, null);

			mftv10.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_man10), null, null);
			mftv11.setCompoundDrawables(null, getDrawables(mContext, R.drawable.platin_noman11), null, null);
			mftv12.setCompoundDrawables(null, getDrawables(mContext, R.drawable.white_gold), null, null);

			mftv1.setTextColor(Color.BLACK);
			mftv2.setTextColor(Color.BLACK);
			mftv3.setTextColor(Color.BLACK);
			mftv4.setTextColor(Color.BLACK);
			mftv5.setTextColor(Color.BLACK);
			mftv6.setTextColor(Color.BLACK);
			mftv7.setTextColor(Color.BLACK);
			mftv8.setTextColor(Color.BLACK);
			mftv9.setTextColor(Color.BLACK);
			mftv10.setTextColor(Color.BLACK);
			mftv11.setTextColor(Color.BLACK);
			mftv12.setTextColor(Color.BLACK);

		} else if (viptype.equals("3")) {
			channel_bg.setBackground(mContext.getResources().getDrawable(R.drawable.gold_bg));
			vipbg.setBackgroundColor(mContext.getResources().getColor(R.color.gold));
			vip_img.setBackgroundResource(R.drawable.gold_user);
			vip_tv.setText("欢迎您！金牌会员　" + nickname);
			vip_tv.setTextColor(Color.BLACK);
			topbg.setBackgroundColor(mContext.getResources().getColor(R.color.gold));
			top_tv.setBackColor(Color.BLACK);

			mftv1.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_man1), null, null);
			mftv2.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_man2), null, null);
			mftv3.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_man3), null, null);
			mftv4.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_noman4), null, null);

			mftv5.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_man5), null, null);
			mftv6.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_noman6), null, null);

			mftv7.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_man7), null, null);
			mftv8.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_man8), null, null);
			mftv9.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_noman9), null, null);

			mftv10.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_man10), null, null);
			mftv11.setCompoundDrawables(null, getDrawables(mContext, R.drawable.gold_noman11), null, null);
			mftv12.setCompoundDrawables(null, getDrawables(mContext, R.drawable.yellow_gold), null, null);

			mftv1.setTextColor(Color.BLACK);
			mftv2.setTextColor(Color.BLACK);
			mftv3.setTextColor(Color.BLACK);
			mftv4.setTextColor(Color.BLACK);
			mftv5.setTextColor(Color.BLACK);
			mftv6.setTextColor(Color.BLACK);
			mftv7.setTextColor(Color.BLACK);
			mftv8.setTextColor(Color.BLACK);
			mftv9.setTextColor(Color.BLACK);
			mftv10.setTextColor(Color.BLACK);
			mftv11.setTextColor(Color.BLACK);
			mftv12.setTextColor(Color.BLACK);

		} else {
			// The default branch changes only the welcome text, so backgrounds, icons and colors
			// keep whatever a previous call or the layout already set.
			vip_tv.setText("欢迎您！　" + nickname);
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param mContext
	 * @param id
	 * @return
	 */
	public static Drawable getDrawables(Context mContext, int id) {
		// Loads the drawable from the context's resources each call; an id that does not resolve
		// throws Resources.NotFoundException.
		Drawable drawable = mContext.getResources().getDrawable(id);
		// Bounds span from the origin to the drawable's minimum size, so it draws at its natural
		// size, as setCompoundDrawables requires for a visible drawable.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 初始化匀速动画
	 * 
	 * @return
	 */
	public static Animation initAnimation(Context context) {
		// Each call loads a new Animation instance from the sao_jiao resource, so views started
		// with separate calls do not share timing state.
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.sao_jiao);
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps the rate constant across the whole duration, with no
		// ease-in or ease-out.
		operatingAnim.setInterpolator(lin);
		// Fill-after keeps the transformation of the last frame applied once the animation ends,
		// instead of snapping the view back to its start state.
		operatingAnim.setFillAfter(true);
		return operatingAnim;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getWith(Context context) {
		DisplayMetrics dm = new DisplayMetrics();// 获得屏幕宽度
		// The width comes from the resources' display metrics in pixels, not dp; divide by
		// density, as px2dip does, for a dp value.
		dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 根据手机的分辨率从dp的单位 转成为px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Density is the dp-to-pixel scale factor, for example 1.5 or 3.0, taken from the
		// context's resources.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up for non-negative values: 10 dp at density
		// 1.5 gives 15.0 + 0.5 = 15.5, cast to 15, and 3 dp gives 4.5 + 0.5 = 5.0, so 5. For
		// negative values the cast truncates toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从px(像素)的单位 转成为dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 100 px at density 3.0 gives 33.33 + 0.5 =
		// 33.83, cast to 33.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获得当前时间
	 * 
	 * @return
	 */
	public static String getThisDateTimes() {
		// A new SimpleDateFormat is built per call, so no formatter instance is shared between
		// threads; HH is the 24-hour clock and the default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The long millisecond value is accepted because DateFormat.format(Object) treats a Number
		// as milliseconds since the epoch.
		return sdf.format(System.currentTimeMillis());
	}

	/**
	 * 正则法验证手机号码
	 * 
	 * @param mobiles
	 * @return boolean
	 */
	public static boolean isMobileNO(String mobiles) {
		// The pattern requires exactly 11 digits: a three-digit prefix of 13x, 14x, 15x, 18x or
		// 19x with any third digit, or 17 followed by 0, 1, 3, 5, 6, 7 or 8. For example
		// "13812345678" matches, while "17412345678" fails on the third digit and "12012345678"
		// fails on the prefix.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0135-8])|(18[0-9])|(19[0-9]))\\d{8}$");
		// matches() must match the whole string, so surrounding spaces, a leading plus sign,
		// separators or a country code make the result false.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
