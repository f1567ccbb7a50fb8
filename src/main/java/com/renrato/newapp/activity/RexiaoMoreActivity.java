/*
 * Builds a product list from parallel string-array extras and shows it in a RecyclerView with
 * dividers, one row per entry of productName. Clicking a row opens HomeActivity with a product
 * page address and content "4", which HomeActivity loads at once. The click handler reads
 * productId and productIndexUrl at the row's position. Every array must therefore be at least as
 * long as productName.
 */
package com.renrato.newapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renrato.newapp.R;
import com.renrato.newapp.adapter.RexiaoMoreAdapter;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.RexiaoUtils;

import java.util.ArrayList;
import java.util.List;

public class RexiaoMoreActivity extends AppCompatActivity {

    private static final String TAG ="RexiaoMoreActivity" ;
    private ImageView rs_back;
    /**
     * Filled once in initView and handed to the adapter, which then holds this list.
     */
    private List<RexiaoUtils> rexiaoUtilsList;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rexiao_more);
        initView();
        initButton();
    }

    private void initButton() {
        rs_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        rexiaoUtilsList=new ArrayList<>();
        recyclerView=(RecyclerView)findViewById(R.id.rs_recycler);
        rs_back=(ImageView)findViewById(R.id.rs_back);
        Intent intent=getIntent();
        // Index i in each array describes the same product.
        String [] productId=intent.getStringArrayExtra("productId");
        String [] productTitleImgUrl=intent.getStringArrayExtra("productTitleImgUrl");
        String [] productName = intent.getStringArrayExtra("productName");
        String [] shortInfo = intent.getStringArrayExtra("shortInfo");
        String [] minPremium = intent.getStringArrayExtra("minPremium");
        String [] sellNum = intent.getStringArrayExtra("sellNum");
        String [] productIndexUrl = intent.getStringArrayExtra("productIndexUrl");
        // Without productName the list stays empty and the adapter shows no rows.
        if (productName != null) {
            for (int i=0;i<productName.length;i++){
                RexiaoUtils rexiaoUtils=new RexiaoUtils();
                // Only the display fields are copied into a row. productId and productIndexUrl are
                // read from the arrays when a row is clicked.
                rexiaoUtils.setRsImg("https://h5.app.example/yxx_images_pro"+ productTitleImgUrl[i]);
                rexiaoUtils.setRsTitle(productName[i]);
                rexiaoUtils.setRsContext(shortInfo[i]);
                rexiaoUtils.setRsQian(minPremium[i]);
                rexiaoUtils.setRsShuliang(sellNum[i]);
                rexiaoUtilsList.add(rexiaoUtils);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RexiaoMoreAdapter adapter=new RexiaoMoreAdapter(RexiaoMoreActivity.this,rexiaoUtilsList);
        recyclerView.addItemDecoration(new DividerItemDecoration(RexiaoMoreActivity.this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // The listener captures the local arrays, so a click uses the arrays from this launch.
        adapter.setOnItemClickListener(new RexiaoMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RexiaoMoreAdapter.ViewName name, int position) {
                // Only clicks on the rs_chanpin_item1 view open a product, and other views in the
                // row do nothing.
                if(view.getId() == R.id.rs_chanpin_item1){
                   // A path starting with "/" is appended straight to the host, and any other path
                   // gets a "/" inserted, so "/a/b" and "a/b" give the same address. A null path
                   // falls back to a fixed product detail page. substring(0,1) needs a non-empty
                   // value.
                   if (productIndexUrl[position]!=null){
                       if (productIndexUrl[position].substring(0,1).equals("/")){
                            Log.e(TAG, "onClick: productId1="+productId[position] );
                            Log.e(TAG, "onClick: productIndexUrl1="+productIndexUrl[position] );
                           Intent intent = new Intent(RexiaoMoreActivity.this, HomeActivity.class);
                           // The query adds the productId, fromNative=3, and the stored ID number
                           // from PreferenceUtils as userInfo.
                           intent.putExtra("url_H5", "https://h5.app.example" + productIndexUrl[position]+ "?productId=" + productId[position]+ "&fromNative=3&userInfo="
                                   + PreferenceUtils.getIdNo());
                           // Content "4" makes HomeActivity load url_H5 and reveal it at once.
                           intent.putExtra("content", "4");
                           startActivity(intent);
                       }else {
                           Log.e(TAG, "onClick: productId1="+productId[position] );
                           Log.e(TAG, "onClick: productIndexUrl1="+productIndexUrl[position] );
                           Intent intent = new Intent(RexiaoMoreActivity.this, HomeActivity.class);
                           intent.putExtra("url_H5", "https://h5.app.example/" + productIndexUrl[position]+ "?productId=" + productId[position]+ "&fromNative=3&userInfo="
                                   + PreferenceUtils.getIdNo());
                           intent.putExtra("content", "4");
                           startActivity(intent);
                       }

                   }else {
                       Log.e(TAG, "onClick: productId2="+productId[position] );
                       Log.e(TAG, "onClick: productIndexUrl2="+productIndexUrl[position] );
                       Intent intent = new Intent(RexiaoMoreActivity.this, HomeActivity.class);
                       intent.putExtra("url_H5", "https://h5.app.example/projectE/pages/productDetail/index?productId=" + productId[position]+ "&fromNative=3&userInfo="
                               + PreferenceUtils.getIdNo());
                       intent.putExtra("content", "4");
                       startActivity(intent);
                   }

                }
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
    }
}
