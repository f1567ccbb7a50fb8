/*
 * Shows a vertical list of marketing activities loaded from a server, and opens a web detail page
 * when an entry's button is tapped. onActivityCreated sets up the list container at once through
 * initView, then posts portJson to run half a second later on the main thread. On success,
 * portJson parses the response into parallel per-activity arrays and wraps each entry in a list
 * item with formatted start and end dates. It then binds an adapter whose click handler looks up
 * the activity id by row position. Failures are only logged.
 */
package com.renrato.newapp.ui.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrato.newapp.R;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.adapter.YingxiaoMoreAdapter;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.SPUtils;
import com.renrato.newapp.utils.YingxiaoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter. It is created empty in initView, and onSuccess appends one
     * item per parsed activity, in response order.
     */
    private List<YingxiaoUtils> yingxiaoUtilsList;
    private LinearLayoutManager layoutManager;
    private YingxiaoMoreAdapter adapter;
    private static final String TAG = "MarketingFragment";
    /**
     * Parallel arrays indexed by activity position, reallocated to the response length on each
     * successful parse. activityId is read later by the click handler; the others feed the list
     * items.
     */
    private String[] activityId,titleUrl,titleName,activityIntroduce,startDate,endDate;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_marketing, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A no-argument Handler binds to the calling thread's looper, here the main thread, so
        // portJson runs there after 500 ms. Because initView below runs synchronously first, the
        // list and the RecyclerView exist before any response is handled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                portJson();
            }
        },500);
        initView();
    }
    private void portJson(){
        HashMap<String, String> hashMap = new HashMap<>();
        // Both query values are read from stored preferences and sent as customerIdNo and userId.
        hashMap.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        hashMap.put("userId", PreferenceUtils.getBusinessServiceCode());
        NetUtils.requestGet("https://app.insurer.example/renrato/url1/api/exxSalesActivity/list.do", hashMap,
                new AsyncHttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.e(TAG, "onSuccess成功111: " + json);
                        try {
                            // The string returned for the responseBody key must be a JSON array of
                            // activity objects. Anything else makes the JSONArray constructor
                            // throw, and the list stays as it was.
                            String responseBody = SPUtils.get_key_string("responseBody", json);
                            Log.e(TAG, "onSuccess: responseBody111=" + responseBody);

                            JSONArray jsonArray = new JSONArray(responseBody);
                            activityId = new String[jsonArray.length()];
                            titleUrl = new String[jsonArray.length()];
                            titleName = new String[jsonArray.length()];
                            activityIntroduce = new String[jsonArray.length()];
                            startDate = new String[jsonArray.length()];
                            endDate = new String[jsonArray.length()];
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // optString with a null fallback leaves a slot null when a key is
                                // absent, instead of throwing.
                                activityId[i] = jsonObject.optString("activityId", null);
                                titleUrl[i] = jsonObject.optString("titleUrl", null);
                                titleName[i] = jsonObject.optString("titleName", null);
                                activityIntroduce[i] = jsonObject.optString("activityIntroduce", null);
                                // optLong returns 0 for a missing or non-numeric date, which
                                // getDate renders as the epoch day in the device time zone.
                                long longStartDate = jsonObject.optLong("startDate");
                                long longEndDate = jsonObject.optLong("endDate");
                                startDate[i] = getDate(longStartDate);
                                endDate[i] = getDate(longEndDate);
                                YingxiaoUtils yingxiaoUtils = new YingxiaoUtils();
                                // The image address is a fixed prefix joined directly to titleUrl,
                                // with no separator added.
                                yingxiaoUtils.setYxImge("https://app.insurer.example/yxx_images_pro" + titleUrl[i]);
                                yingxiaoUtils.setYxTitle(titleName[i]);
                                yingxiaoUtils.setYxContext(activityIntroduce[i]);
                                yingxiaoUtils.setYxLastTime(startDate[i]);
                                yingxiaoUtils.setYxNextTime(endDate[i]);
                                yingxiaoUtils.setYxClick("查看详情");
                                // Items are appended in the same order the arrays are filled, so
                                // an adapter position equals the array index the click handler
                                // reads.
                                yingxiaoUtilsList.add(yingxiaoUtils);
                                //设置适配器
                                adapter = new YingxiaoMoreAdapter(getActivity(),yingxiaoUtilsList);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new YingxiaoMoreAdapter.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(View view, YingxiaoMoreAdapter.ViewName viewName, int position) {
                                        // Only taps on the view with id yx_click open the detail
                                        // page; taps on other row views do nothing.
                                        switch (view.getId()) {
                                            case R.id.yx_click:
                                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                                // The detail page gets the activity id at this
                                                // position, fromNative=3 and the stored ID number as
                                                // query parameters; the content extra is fixed at
                                                // "4".
                                                intent.putExtra("url_H5", "https://app.insurer.example/projectA/pages/market/MarketingDetail/index" + "?id=" + activityId[position] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                                                intent.putExtra("content", "4");
                                                startActivity(intent);
                                                break;
                                        }
                                    }
                                    @Override
                                    public void onItemLongClick(View view) {
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other exception raised while building the list is printed and
                            // logged, so a failed parse never leaves the callback.
                            e.printStackTrace();
                            Log.e(TAG, "onSuccess: 解密失败");
                        }
                    }

                    @Override
                    public void onFail(String json) {
                        // A failed request is only logged; the list keeps whatever it already
                        // holds.
                        Log.e(TAG, "onSuccess失败1: " + json);
                    }
                });
    }
    /**
     * Must run before any response arrives, because it creates the list that onSuccess appends to
     * and attaches a vertical LinearLayoutManager.
     */
    private void initView() {
        yingxiaoUtilsList = new ArrayList<>();

        // The lookup goes through the host activity rather than the inflated root. This relies on
        // the fragment's layout being in the activity's hierarchy by onActivityCreated.
        recyclerView = getActivity().findViewById(R.id.yx_recycler);

        //设置布局管理器
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }
    /**
     * Converts epoch milliseconds to a yyyy-MM-dd string in the device's default time zone;
     * Locale.ENGLISH only sets the calendar's locale. For example, 86,400,000 ms gives 1970-01-02
     * when the zone is UTC.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        String date = DateFormat.format("yyyy-MM-dd", cal).toString();
        return date;
    }
}
