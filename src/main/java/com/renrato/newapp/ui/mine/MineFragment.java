/*
 * Builds the profile screen: it shows the stored name, city, masked phone and avatar, and turns
 * each menu row into a link that opens a web page inside HomeActivity with content set to "4".
 * Links take one of two forms: a route under Const.URL_2 carrying the stored user info encrypted
 * by Des.encrypt2, or a fixed page address with fromNative=3 and the stored ID number. The
 * invitation row is configured twice, first by initButton and then by a delayed yaoqing call
 * driven by a stored response value. A logout panel is shown and hidden in place. Confirming it
 * resets stored session values, opens the login page and finishes the host activity.
 */
package com.renrato.newapp.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrato.newapp.R;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;

public class MineFragment extends Fragment {
    /**
     * Every view field stays null until initView assigns it from the host activity's hierarchy.
     */
    private ImageView mine_xiaoxi,mine_touxiang,img_shangji;
    private Button denglu;
    private LinearLayout mine_bianji,my_dingdan,my_jixiao,my_jifen,wd_mingpian,wd_tuandui,my_yaoqing,
                         fx_app,xg_mima,yj_fankui,ys_zhengce,gy_xitong,shezhi,mine_tuichu;
    private TextView real_name,city_name,mobile,my_shangji,tuichu_cancel,tuichu_notarize;
    private String TAG = "MineFragment";

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first. initButton dereferences every view field, and initView also
        // posts the delayed yaoqing call that later replaces the invitation row's listener set
        // here.
        initView();
        initButton();
    }
    private void initButton() {
        // Fixed-address pages pass the stored ID number as userInfo together with fromNative=3.
        // They have no try block because nothing in them declares an exception.
        mine_xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5","https://app.insurer.example/projectB/pages/Notification/index"+"?fromNative=3&userInfo="+PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });
        // The edit row opens the same myCard route as the business-card row further down.
        mine_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes under Const.URL_2 carry the stored user info after Des.encrypt2. If
                // building the intent throws, the exception is printed and no page opens.
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/myCard"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        my_dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/order/list"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        my_jixiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5","https://app.insurer.example/projectD/pages/MyCommission/index"+"?fromNative=3&userInfo="+PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });
        my_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5","https://app.insurer.example/projectD/pages/MyPoints/index"+"?fromNative=3&userInfo="+PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });
        wd_mingpian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/myCard"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wd_tuandui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/myTeam"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This listener is replaced about 500 ms after setup when yaoqing runs. It is kept only if
        // the stored response body is some value other than missing, "null", "1" or "2".
        my_yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/Stars"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fx_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5","https://app.insurer.example/projectA/pages/shareApp/index"+"?fromNative=3&userInfo="+PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });
        xg_mima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/editPassword"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        yj_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/mySuggestion"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ys_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/privacyPolicy"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gy_xitong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/setFunIntro"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5","https://app.insurer.example/projectA/pages/settings/index"+"?fromNative=3&userInfo="+PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });
        // Tapping the logout panel itself hides it, the same as the cancel button.
        mine_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mine_tuichu.setVisibility(View.GONE);
            }
        });
        // This button only reveals the logout confirmation panel; the panel's two buttons decide
        // what happens next.
        denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mine_tuichu.setVisibility(View.VISIBLE);
            }
        });
        tuichu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mine_tuichu.setVisibility(View.GONE);
            }
        });
        // Confirming logout overwrites the stored login flag, customer id, phone, token, name,
        // city and avatar address with fixed values, then opens the login page. The literal "null"
        // written for the avatar address is what initView checks to skip loading an avatar.
        tuichu_notarize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setDenglu("false");
                PreferenceUtils.setEXXCustomerId("0");
                PreferenceUtils.setPhone("13900000000");
                PreferenceUtils.setToken("");
                PreferenceUtils.setRealName("null");
                PreferenceUtils.setCityName("null");
                PreferenceUtils.setVisitUrl("null");
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://app.insurer.example/apptianan2/index.html#/login");
                intent.putExtra("content","4");
                startActivity(intent);
                // Finishing the host activity removes this screen from the back stack, so Back
                // from the login page does not return to it.
                getActivity().finish();
            }
        });
    }
    // Label and target of the invitation entry depend on the stored response body ("1" or "2")
    private void yaoqing(){
        // A null or literal "null" body falls to the else branch, which behaves like "1"; the null
        // test must run before equals to avoid a NullPointerException. Any other value leaves the
        // label from the layout and the listener from initButton in place.
        if(PreferenceUtils.getResponseBody()!=null&&!PreferenceUtils.getResponseBody().equals("null")){
        // With "1" the row is labeled as an invitation entry and opens the Stars route, the same
        // target initButton already set.
        if(PreferenceUtils.getResponseBody().equals("1")){
            my_shangji.setText("我的邀请");
            my_yaoqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5", Const.URL_2+"#/Stars"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content","4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else if(PreferenceUtils.getResponseBody().equals("2")){
            // With "2" the row becomes a bind-superior entry with its own icon and opens the myTop
            // route instead.
            my_shangji.setText("绑定上级");
            img_shangji.setImageResource(R.drawable.shangji);
            my_yaoqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5", Const.URL_2+"#/myTop"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content","4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        }else{
            // This fallback for a missing body mirrors the "1" branch exactly.
            my_shangji.setText("我的邀请");
            my_yaoqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5", Const.URL_2+"#/Stars"+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content","4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    private void initView() {
        // Lookups go through the host activity rather than the inflated root. This works because
        // the fragment's layout is attached by the time onActivityCreated runs.
        mine_xiaoxi = getActivity().findViewById(R.id.mine_xiaoxi);
        mine_touxiang = getActivity().findViewById(R.id.mine_touxiang);
        mine_bianji = getActivity().findViewById(R.id.mine_bianji);
        real_name = getActivity().findViewById(R.id.real_name);
        city_name = getActivity().findViewById(R.id.city_name);
        mobile = getActivity().findViewById(R.id.mobile);
        my_dingdan = getActivity().findViewById(R.id.my_dingdan);
        my_jixiao = getActivity().findViewById(R.id.my_jixiao);
        my_jifen = getActivity().findViewById(R.id.my_jifen);
        wd_mingpian = getActivity().findViewById(R.id.wd_mingpian);
        wd_tuandui = getActivity().findViewById(R.id.wd_tuandui);
        my_yaoqing = getActivity().findViewById(R.id.my_yaoqing);
        my_shangji = getActivity().findViewById(R.id.my_shangji);
        img_shangji = getActivity().findViewById(R.id.img_shangji);
        fx_app = getActivity().findViewById(R.id.fx_app);
        xg_mima = getActivity().findViewById(R.id.xg_mima);
        yj_fankui = getActivity().findViewById(R.id.yj_fankui);
        ys_zhengce = getActivity().findViewById(R.id.ys_zhengce);
        gy_xitong = getActivity().findViewById(R.id.gy_xitong);
        shezhi = getActivity().findViewById(R.id.shezhi);
        denglu = getActivity().findViewById(R.id.denglu);
        mine_tuichu = getActivity().findViewById(R.id.mine_tuichu);
        tuichu_cancel = getActivity().findViewById(R.id.tuichu_cancel);
        tuichu_notarize = getActivity().findViewById(R.id.tuichu_notarize);

        real_name.setText(PreferenceUtils.getRealName());
        city_name.setText(PreferenceUtils.getCityName());
        String phone = PreferenceUtils.getPhoneNum();
        // Keeps characters 1 to 3 and 8 to 11 and masks the middle. For example, 12345678901
        // becomes 123****8901. The stored number needs at least eleven characters or substring
        // throws.
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        mobile.setText(maskedPhone);
        // The literal string "null" marks a missing avatar address. In that case Glide is skipped
        // and the image from the layout stays.
        if(!PreferenceUtils.getVisitUrl().equals("null")) {
            Glide.with(getActivity()).load(PreferenceUtils.getVisitUrl()).into(mine_touxiang);
        }
        // Posting yaoqing 500 ms later on the main looper makes it run after initButton has
        // returned, so its my_yaoqing listener overrides the one initButton sets. Calling it
        // directly here would let initButton undo it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                yaoqing();
            }
        },500);
    }

}
