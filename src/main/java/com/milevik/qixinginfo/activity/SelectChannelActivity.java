/*
 * Lets the user pick product categories through three linked grids (top-level categories, the
 * areas of a category, and the products of an area), collects the picks in a fourth grid, and
 * saves them to the server. initData fetches the whole tree plus any earlier picks, parses them
 * into ProParentVo, ProCityVo and ProSonVo objects, and opens the first category through
 * selectParent. A category click refills cityItems, an area click refills sonItems, and a product
 * click adds to or removes from choosedList. Each adapter holds the same list object it was built
 * with, so every change is made in place on the list and then announced with notifyDataSetChanged.
 * A save posts choosedList as JSON and, when the server reports success, sends the distinct areas
 * over EventBus and closes the screen.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChannelProChoosedAdapter;
import com.milevik.qixinginfo.adapter.SelectChannelAdapter;
import com.milevik.qixinginfo.adapter.SelectChannelProCityAdapter;
import com.milevik.qixinginfo.adapter.SelectChannelProSonAdapter;
import com.milevik.qixinginfo.beans.CityChannelHolder;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.model.ChannelVo;
import com.milevik.qixinginfo.model.ProCityVo;
import com.milevik.qixinginfo.model.ProParentVo;
import com.milevik.qixinginfo.model.ProSonVo;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back icon and the save text both go through onClick. The hardware back key goes through
 * onBackPressed, which applies the same rule that an empty selection blocks leaving.
 */
public class SelectChannelActivity extends MPermissionsActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore,chooseTitleView;
    private RecyclerView channelRecyclerView;//第一级
    private FullyLinearLayoutManager channelLayoutManager;
    /**
     * Top-level categories built from the "all" array. After any category click or selectParent
     * call, exactly one of them carries isChoosed.
     */
    private ArrayList<ProParentVo> parentList;
    private SelectChannelAdapter parentAdapter;

    private RecyclerView cityRecyclerView;//第二级
    private FullyGridLayoutManager cityLayoutManager;
    /**
     * Rows of the area grid. cityAdapter holds this same list object, so it is cleared and
     * refilled rather than reassigned.
     */
    private ArrayList<ProCityVo> cityItems;
    private SelectChannelProCityAdapter cityAdapter;

    private RecyclerView choosedRecyclerView;//已选中
    /**
     * The picked products: this list is what gets serialized and saved. Its size also sets the
     * height of choosedRecyclerView and whether chooseTitleView is shown.
     */
    private List<ProSonVo> choosedList;
    private ChannelProChoosedAdapter choosedAdapter;
    private FullyGridLayoutManager choosedLayoutManager;

    private RecyclerView sonRecyclerView;//第三级
    private FullyGridLayoutManager sonLayoutManager;
    /**
     * Rows of the product grid for the selected area, shared with sonAdapter in the same way as
     * cityItems.
     */
    private ArrayList<ProSonVo> sonItems;
    private SelectChannelProSonAdapter sonAdapter;

    private LoadingDialog loadingDialog;
    /**
     * Kept apart from loadingDialog so the save spinner and the load spinner can be dismissed
     * independently.
     */
    private LoadingDialog savingDialog;

    /**
     * Working references used while parsing. Each one is replaced by a new list for every category
     * or area, so lists already attached to earlier objects are left untouched.
     */
    private List<ProCityVo> proCityList;
    private List<ProSonVo> proSonList;
    private List<ProSonVo> mAllList;

    private List<ChannelVo> channelList;
    /**
     * Distinct areas of the saved picks, rebuilt after each successful save and posted inside a
     * CityChannelHolder.
     */
    private List<ChannelCityVo> channelCityList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        // initView has to run first, because the response handler started by initData writes into
        // the lists, adapters and views that initView creates.
        initView();
        initData();
    }

    /**
     * Creates the lists, binds each RecyclerView to its adapter, and installs the click listeners.
     * The listeners use cityAdapter, sonAdapter, choosedRecyclerView and choosedAdapter, which are
     * only assigned further down in this method. This works because no click can arrive before
     * initView returns.
     */
    private void initView() {
        parentList = new ArrayList<>();
        choosedList=new ArrayList<>();
        cityItems=new ArrayList<>();
        sonItems=new ArrayList<>();
        channelList = new ArrayList<>();
        channelCityList = new ArrayList<>();

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("选择分类");
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setText("保存");
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setOnClickListener(this);

        chooseTitleView = (TextView) findViewById(R.id.tv_choose_title);

        channelRecyclerView = (RecyclerView) findViewById(R.id.rv_channel);

        // choosedList was created empty just above, so the title starts hidden. Later handlers
        // switch it as picks are added or removed.
        if(choosedList.size()==0){
            chooseTitleView.setVisibility(View.GONE);
        }else{
            chooseTitleView.setVisibility(View.VISIBLE);
        }

        channelLayoutManager = new FullyLinearLayoutManager(this);
        channelLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        parentAdapter = new SelectChannelAdapter(this, parentList);
        channelRecyclerView.setLayoutManager(channelLayoutManager);
        channelRecyclerView.setAdapter(parentAdapter);
        parentAdapter.notifyDataSetChanged();

        // Does the same steps as selectParent, except that the area and product adapters are
        // notified after the branch, so they refresh in both cases.
        parentAdapter.setOnChannelClickListener(new SelectChannelAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(View view, ProParentVo channelVo, int position) {
                // Clearing both the area and product rows first stops the previous category's
                // areas and products from staying in view.
                if(cityItems!=null&&cityItems.size()>0){
                    cityItems.clear();
                }
                // Enforces single choice: every flag is reset, then the clicked item is flagged,
                // but only if it belongs to parentList.
                for(int i=0;i<parentList.size();i++){
                    ProParentVo item=parentList.get(i);
                    item.setIsChoosed(false);
                }
                if(parentList.contains(channelVo)){
                    channelVo.setIsChoosed(true);
                }
                if(sonItems!=null&&sonItems.size()>0){
                    sonItems.clear();
                }
                // isF is true only for categories whose JSON carried an "areas" array, so only
                // those have a list of areas.
                if(channelVo.isF()){
                    LinearLayout.LayoutParams cityParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams sonParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    int len=channelVo.getList().size();
                    // More than 21 areas gives both grids weight 1 with height 0, so they split
                    // the free space equally and scroll. For example, 22 areas gives two equal
                    // halves. With 21 or fewer, the area grid wraps its content and the product
                    // grid gets weight 2.
                    if(len>21){
                        cityParams.weight=1;
                        cityParams.height=0;
                        sonParams.weight=1;
                        sonParams.height=0;
                    }else{
                        cityParams.weight=0;
                        cityParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                        sonParams.weight=2;
                        sonParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    cityRecyclerView.setVisibility(View.VISIBLE);
                    cityItems.addAll(channelVo.getList());
                    cityRecyclerView.setLayoutParams(cityParams);
                    sonRecyclerView.setLayoutParams(sonParams);
                }else{
                    cityRecyclerView.setVisibility(View.GONE);
                    ToastUtil.show(SelectChannelActivity.this,"我没有子类");
                }
                // The ProCityVo objects are reused on every visit to a category, so an isSelect
                // flag left from an earlier area click would still show without this reset.
                for(int i=0;i<cityItems.size();i++){
                    ProCityVo item=cityItems.get(i);
                    item.setIsSelect(false);
                }
                cityAdapter.notifyDataSetChanged();
                parentAdapter.notifyDataSetChanged();
                sonAdapter.notifyDataSetChanged();
            }
        });

        cityRecyclerView = (RecyclerView) findViewById(R.id.rv_channel_city);


        cityLayoutManager = new FullyGridLayoutManager(this, 3);
        cityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Header rows (isPro) fill the whole width of the 3 columns, and each area fills one cell.
        // For example, a header followed by 4 areas lays out as a header row, a row of 3, and then
        // a row of 1.
        cityLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ProCityVo cityVo=cityItems.get(position);
                if(cityVo.isPro()){
                    return 3;
                }
                return 1;
            }
        });
        cityAdapter = new SelectChannelProCityAdapter(this, cityItems);
        cityRecyclerView.setLayoutManager(cityLayoutManager);
        cityRecyclerView.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();


        cityAdapter.setOnItemClickListener(new SelectChannelProCityAdapter.ProCityClickListener() {

            @Override
            public void onItemClick(View view, ProCityVo productVo, int position) {
                if(sonItems!=null&&sonItems.size()>0){
                    sonItems.clear();
                }
                // The area's product list was built in initData with the select-all entry first
                // and the delete-all entry last, around the real products.
                sonItems.addAll(productVo.getList());
                // Single choice among areas, in the same way as for categories: clear every flag,
                // then mark the clicked area.
                for(int i=0;i<cityItems.size();i++){
                    ProCityVo item=cityItems.get(i);
                    item.setIsSelect(false);
                }
                if(cityItems.contains(productVo)){
                    productVo.setIsSelect(true);
                }

                cityAdapter.notifyDataSetChanged();

                sonAdapter.notifyDataSetChanged();
            }
        });


        sonRecyclerView = (RecyclerView) findViewById(R.id.rv_channel_son);
        sonLayoutManager = new FullyGridLayoutManager(this, 3);
        sonLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sonAdapter = new SelectChannelProSonAdapter(this, sonItems);
        sonRecyclerView.setLayoutManager(sonLayoutManager);
        sonRecyclerView.setAdapter(sonAdapter);
        sonAdapter.notifyDataSetChanged();
        sonAdapter.setOnItemClickListener(new SelectChannelProSonAdapter.ProSonClickListener() {


            @Override
            public void onItemClick(View view, ProSonVo productVo, int position) {
                // Every product list built in initData starts with the select-all entry, so
                // position 0 means select all.
                if(position==0){//全选
                    // getmAllList holds only the area's real products, without the two control
                    // entries.
                    List<ProSonVo> list=productVo.getmAllList();
                    for(int i=0;i<list.size();i++){
                        ProSonVo item=list.get(i);
                        // Products already picked are skipped. Whether two entries count as the
                        // same depends on how ProSonVo defines equality.
                        if(choosedList!=null&&!choosedList.contains(item)){
                            choosedList.add(item);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            int len=choosedList.size();
                            // The height is recomputed after each added item. For example, with 15
                            // picks, selecting 3 new products gives 16 (wrap content) and then 17
                            // (a fixed 400 px).
                            if(len>16){
                                params.height=400;
                            }else{
                                params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            choosedRecyclerView.setLayoutParams(params);
                            choosedRecyclerView.smoothScrollToPosition(choosedList.size()-1);
                            choosedAdapter.notifyDataSetChanged();
                        }
                    }

                }else if(productVo.getProduct_name().equals("全删")){//全删
                    List<ProSonVo> list=productVo.getmAllList();
                    for(int i=0;i<list.size();i++){
                        ProSonVo item=list.get(i);
                        if(choosedList!=null&&choosedList.contains(item)){
                            // Removes only this area's products. Picks from other areas stay in
                            // the list.
                            choosedList.remove(item);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            int len=choosedList.size();
                            if(len>16){
                                params.height=400;
                            }else{
                                params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            choosedRecyclerView.setLayoutParams(params);
                            // Scrolls only when more than one pick remains after the removal.
                            if(choosedList.size()>1){
                                choosedRecyclerView.smoothScrollToPosition(choosedList.size()-1);
                            }
                            choosedAdapter.notifyDataSetChanged();
                        }
                    }

                }else{
                    // Adds a single product. If it is already picked, the toast says that this
                    // product for this area was already chosen.
                    if(choosedList!=null&&!choosedList.contains(productVo)){
                        choosedList.add(productVo);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        int len=choosedList.size();
                        if(len>16){
                            params.height=360;
                        }else{
                            params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        choosedRecyclerView.setLayoutParams(params);
                        choosedRecyclerView.smoothScrollToPosition(choosedList.size()-1);
                        choosedAdapter.notifyDataSetChanged();
                    }else{
                        // The message says this area's item has already been chosen.
                        ToastUtil.show(SelectChannelActivity.this,"该地区种类已经选过");
                    }
                }
                // Runs after every branch, so the title follows the final size of the list, for
                // example hidden after a delete-all that empties it.
                if(choosedList.size()==0){
                    chooseTitleView.setVisibility(View.GONE);
                }else{
                    chooseTitleView.setVisibility(View.VISIBLE);
                }

                choosedAdapter.notifyDataSetChanged();

            }
        });


        choosedRecyclerView = (RecyclerView) findViewById(R.id.rv_choosed);
        // Picks are shown 4 per row.
        choosedLayoutManager = new FullyGridLayoutManager(this,4);
        choosedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        choosedAdapter = new ChannelProChoosedAdapter(this, choosedList);
        choosedRecyclerView.setLayoutManager(choosedLayoutManager);
        choosedRecyclerView.setAdapter(choosedAdapter);
        choosedAdapter.notifyDataSetChanged();


        choosedAdapter.setOnItemClickListener(new ChannelProChoosedAdapter.OnProItemClickListener() {

            @Override
            public void onItemClick(View view, ProSonVo productVo, int position) {

            }

            @Override
            public void onDeleteClick(View view, ProSonVo productVo, int position) {
                // Deleting from the picks grid removes the item. If none are left, the title is
                // hidden. Otherwise the 16-item height rule is applied again.
                if(choosedList!=null&&choosedList.contains(productVo)){
                    choosedList.remove(productVo);
                }
                if(choosedList.size()==0){
                    chooseTitleView.setVisibility(View.GONE);
                }else{
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    int len=choosedList.size();
                    if(len>16){
                        params.height=360;
                    }else{
                        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    chooseTitleView.setVisibility(View.VISIBLE);
                    choosedRecyclerView.setLayoutParams(params);
                    choosedAdapter.notifyDataSetChanged();
                }
                choosedAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Shows a spinner the user cannot cancel, then posts userId as a form to getfuturescategory.
     * The handler fills parentList and possibly choosedList, then opens the first category.
     */
    private void initData() {
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress,"正在拼命加载，请稍后...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Assumes UserManager already holds a logged-in user.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.BASE_URL+"getfuturescategory")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                       @Override
                       public void onSuccess(Object response, int id) {
                           handleResponse((String) response, id);
                       }

                       @Override
                       public void onError(Call call, Exception e, int id) {
                           // On a network error the screen closes, since there is no tree to
                           // choose from.
                           if(loadingDialog!=null){
                               loadingDialog.dismiss();
                           }
                           ToastUtil.show(SelectChannelActivity.this,"加载失败，请稍后重试");
                           finish();

                       }

                          public void handleResponse(String response, int id) {
                              LogUtil.info("hxx", "content=="+response);
                              if(loadingDialog!=null){
                                  loadingDialog.dismiss();
                              }

                            // Clears the categories so that the list is rebuilt from this response
                            // alone.
                            if(parentList != null){
                                  parentList.clear();
                              }

                              try {
                                  JSONObject object=new JSONObject(response);
                                  // getJSONArray throws JSONException if "selected" is missing,
                                  // which leads to the catch block and closes the screen.
                                  JSONArray selectedArray = object.getJSONArray("selected");
                                  LogUtil.info("hxx", selectedArray.length()+"");
                                  // Earlier picks replace choosedList only when the array is not
                                  // empty. Otherwise the list stays as it was, which is empty on
                                  // first load.
                                  if(selectedArray.length()>0){
                                     //表示有过选择
                                      if(choosedList!=null){
                                          choosedList.clear();
                                      }
                                      for(int j=0;j<selectedArray.length();j++){
                                          JSONObject item=selectedArray.getJSONObject(j);
                                          int parent_product_type_id=item.getInt("parent_product_type_id");//所属大类id
                                          String parent_product_name=item.getString("parent_product_name");//所属大类名称
                                          String area_name=item.getString("area_name");
                                          int area_id=item.getInt("area_id");
                                          int product_type_id=item.getInt("product_type_id");
                                          String product_name=item.getString("product_name");
                                          // Restored picks are new objects. Whether the product
                                          // grid later treats them as duplicates of the same
                                          // products depends on ProSonVo equality.
                                          ProSonVo sonVo=new ProSonVo();
                                          sonVo.setParent_product_type_id(parent_product_type_id);
                                          sonVo.setParent_product_name(parent_product_name);
                                          sonVo.setArea_id(area_id);
                                          sonVo.setArea_name(area_name);
                                          sonVo.setProduct_name(product_name);
                                          sonVo.setProduct_type_id(product_type_id);
                                          choosedList.add(sonVo);
                                      }

                                      // Same rule as elsewhere: more than 16 picks gives a fixed
                                      // 360 px height, otherwise wrap content.
                                      LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                      int len=choosedList.size();
                                      if(len>16){
                                          params.height=360;
                                      }else{
                                          params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                                      }

                                      chooseTitleView.setVisibility(View.VISIBLE);
                                      choosedRecyclerView.setLayoutParams(params);
                                      choosedRecyclerView.smoothScrollToPosition(choosedList.size()-1);
                                      choosedAdapter.notifyDataSetChanged();
                                  }
                                  // The full category tree. Each entry needs name, id and
                                  // product_type_id, or JSONException ends the load.
                                  JSONArray all=object.getJSONArray("all");
                                  for(int i=0;i<all.length();i++){
                                      ProParentVo parentVo=new ProParentVo();
                                      JSONObject parentItem=all.getJSONObject(i);
                                      String name=parentItem.getString("name");
                                      int parent_id=parentItem.getInt("id");//当前大类id
                                      int product_type_id=parentItem.getInt("product_type_id");
                                      parentVo.setName(name);
                                      parentVo.setId(parent_id);
                                      parentVo.setProduct_type_id(product_type_id);
                                     // A category without "areas" is stored with isF false and no
                                     // area list. Selecting it hides the area grid and shows a
                                     // toast saying it has no subcategories.
                                     if(parentItem.has("areas")){
                                          parentVo.setIsF(true);
                                          proCityList=new ArrayList<>();
                                          JSONArray areasArray=parentItem.getJSONArray("areas");
                                          // Holds the group name of the previous area, so a header
                                          // is inserted only when the group changes.
                                          String beforAreaName="";
                                          for(int j=0;j<areasArray.length();j++){
                                              JSONObject areajson=areasArray.getJSONObject(j);
                                              ProCityVo proCityVo=new ProCityVo();
                                              String area_name=areajson.getString("area_name");
                                              int area_id=areajson.getInt("area_id");
                                              int kind_id=areajson.getInt("kind_id");


                                              // Only categories with product_type_id 2 get group
                                              // headers. For example, areas with groups A, A, B
                                              // produce header A, area, area, header B, area.
                                              if(product_type_id==2){
                                                  String area=areajson.getString("area");
                                                  if(!area.equals(beforAreaName)){
                                                      ProCityVo proVo=new ProCityVo();
                                                      proVo.setIsPro(true);
                                                      // The header row carries only a name framed by
                                                      // tildes. It has no area id, kind id or product
                                                      // list.
                                                      proVo.setArea_name("~~~~~~"+area+"~~~~~~");
                                                      proCityList.add(proVo);
                                                  }
                                                  beforAreaName=area;
                                              }
                                              proCityVo.setArea_name(area_name);
                                              proCityVo.setArea_id(area_id);
                                              proCityVo.setKind_id(kind_id);


                                              // Areas without a "product" array get no product
                                              // list.
                                              if(areajson.has("product")){
                                                  proSonList=new ArrayList<>();
                                                  mAllList=new ArrayList<>();
                                                  JSONArray productArray=areajson.getJSONArray("product");
                                                  // The select-all entry is added first, so it lands
                                                  // at position 0, which the product click handler
                                                  // relies on.
                                                  ProSonVo sonVo=new ProSonVo();
                                                  sonVo.setProduct_name("全选");

                                                  proSonList.add(sonVo);
                                                  for(int k=0;k<productArray.length();k++){
                                                      JSONObject sonItem=productArray.getJSONObject(k);
                                                      ProSonVo sonVo2=new ProSonVo();
                                                      int product_type_id2=sonItem.getInt("product_type_id");
                                                      String product_name=sonItem.getString("kind_name");
                                                      sonVo2.setProduct_type_id(product_type_id2);
                                                      sonVo2.setProduct_name(product_name);
                                                      // Each product records its category's
                                                      // product_type_id and name and its area's name and
                                                      // id, so a saved pick carries its full path.
                                                      sonVo2.setParent_product_type_id(product_type_id);
                                                      sonVo2.setParent_product_name(name);
                                                      sonVo2.setArea_name(area_name);
                                                      sonVo2.setArea_id(area_id);
                                                      proSonList.add(sonVo2);
                                                      mAllList.add(sonVo2);
                                                  }
                                                  // The delete-all entry is added last, after the real
                                                  // products.
                                                  ProSonVo sonVo3=new ProSonVo();
                                                  sonVo3.setProduct_name("全删");
                                                  proSonList.add(sonVo3);
                                                  // Both control entries share the same mAllList, so
                                                  // select all and delete all act on the same set of
                                                  // products.
                                                  sonVo.setmAllList(mAllList);
                                                  sonVo3.setmAllList(mAllList);
                                                  proCityVo.setList(proSonList);
                                              }
                                              // The area row is added whether or not it had
                                              // products.
                                              proCityList.add(proCityVo);
                                          }
                                         parentVo.setList(proCityList);
                                      }else{
                                      parentVo.setIsF(false);
                                  }
                                      parentList.add(parentVo);
                                  }

                                  // Opens the first category so the area and product grids are
                                  // filled without a click.
                                  selectParent(parentList.get(0));
                                  parentAdapter.notifyDataSetChanged();

                              } catch (JSONException e) {
                                  e.printStackTrace();
                                  ToastUtil.show(SelectChannelActivity.this,"加载失败，请稍后重试");
                                  finish();
                              }

                          }


                   }
                );

    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the save text are registered with this listener.
        switch (v.getId()){
            case R.id.iv_back:
                // Leaving with no picks is refused, and a toast asks the user to choose first.
                if(choosedList!=null&&choosedList.size()<=0){
                    ToastUtil.show(this,"请选择好要查看的信息后再退出");
                    return;
                }
                // "Exit" closes without saving. "Save" calls saveSelection, which closes the
                // screen only after the server reports success.
                new AlertDialog2(this).buildView()
                        .setTitle("确认关闭")
                        .setMessage("您尚未保存信息，是否退出")
                        .setPositiveButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .setNegativeButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(choosedList!=null&&choosedList.size()!=0){
                                   saveSelection();
                                }
                            }
                        }).show();
                break;
            case R.id.tv_more:
                // At least one pick is required to save. Otherwise a toast asks the user to choose
                // a category.
                if(choosedList==null||choosedList.size()==0){
                    ToastUtil.show(this,"请选择分类");
                }else{
                    saveSelection();
                }

                break;
        }
    }

    /**
     * Posts the picks to savefuturescategory. Only a response with isSuc equal to 1 leads to the
     * EventBus broadcast and closing the screen.
     */
    private void saveSelection() {
        savingDialog = new LoadingDialog(this, R.style.LoadingProgress,
                "保存中,请稍后...");
        // Unlike the load spinner, this one can be cancelled. That hides it but does not stop the
        // request.
        savingDialog.setCancelable(true);
        savingDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        String userId = UserManager.getInstance().getUser().getUserId();
        params.put("userId", userId);
        // The picks are serialized with fastjson into a string, which is sent as the value of
        // "category" inside the JSON body.
        params.put("category", JSON.toJSONString(choosedList));
        LogUtil.info("hxx", "json===" + JSON.toJSONString(choosedList));

        HttpManager.createJsonBuilder()
                .url((ApiConfig.BASE_URL + "savefuturescategory"))
                .jsonParams(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error leaves the screen open with the picks intact, so the
                        // user can try again.
                        if (savingDialog != null) {
                            savingDialog.dismiss();
                        }
                        ToastUtil.show(SelectChannelActivity.this, "保存失败，请重试");
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.info("hxx", "suc-content--" + response);
                        try {
                            if (savingDialog != null) {
                                savingDialog.dismiss();
                            }
                            JSONObject object=new JSONObject(response);
                            // A missing isSuc or msg throws JSONException and shows the save
                            // failure toast.
                            int isSuc=object.getInt("isSuc");
                            String msg=object.getString("msg");

                            if(isSuc==1){
                                if(channelList!=null){
                                    channelList.clear();
                                }

                                if(channelCityList!=null){
                                    channelCityList.clear();
                                }

                                // Builds one ChannelCityVo per pick and skips duplicates. For
                                // example, two picks in area X and one in Y give X and Y, as long
                                // as ChannelCityVo equality compares these fields.
                                for(int i=0;i<choosedList.size();i++){
                                    ChannelCityVo channelCityVo=new ChannelCityVo();
                                    ProSonVo channelVo=choosedList.get(i);

                                    channelCityVo.setArea_name(channelVo.getArea_name());
                                    channelCityVo.setArea_id(channelVo.getArea_id());
                                    if(!channelCityList.contains(channelCityVo)){
                                        channelCityList.add(channelCityVo);
                                    }
                                }
                                // Posts before finishing, so subscribers receive the area list
                                // while this screen is closing.
                                EventBus.getDefault().post(new CityChannelHolder(channelCityList));
                                finish();
                            }

                            // The server message is shown on both success and failure.
                            ToastUtil.show(SelectChannelActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(SelectChannelActivity.this, "保存失败，请重试");
                        }

                    }


                });
    }


    @Override
    public void onBackPressed() {
        if(choosedList!=null&&choosedList.size()<=0){
            ToastUtil.show(this,"请选择好要查看的信息后再退出");
            return;
        }
        new AlertDialog2(this).buildView()
                .setTitle("确认关闭")
                .setMessage("您尚未保存信息，是否退出")
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(choosedList!=null&&choosedList.size()!=0){
                            saveSelection();
                        }else{
                            ToastUtil.show(SelectChannelActivity.this,"请选择分类");
                        }
                    }
                }).show();
    }


    /**
     * Opens a category: marks it as the only chosen one, empties the product grid, and fills the
     * area grid from its list. It is called after loading and mirrors the category click handler.
     */
    public void selectParent(ProParentVo channelVo) {
        if(cityItems!=null&&cityItems.size()>0){
            cityItems.clear();
        }
        for(int i=0;i<parentList.size();i++){
            ProParentVo item=parentList.get(i);
            item.setIsChoosed(false);
        }
        if(parentList.contains(channelVo)){
            channelVo.setIsChoosed(true);
        }
        if(sonItems!=null&&sonItems.size()>0){
            sonItems.clear();
        }
        // Notified here, before the branch, so the product grid is emptied even when the category
        // has no areas.
        sonAdapter.notifyDataSetChanged();


        if(channelVo.isF()){
            LinearLayout.LayoutParams cityParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams sonParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int len=channelVo.getList().size();
            // Same sizing rule as the click handler: more than 21 areas gives two equal weighted
            // grids, and 21 or fewer gives a wrapped area grid.
            if(len>21){
                cityParams.weight=1;
                cityParams.height=0;
                sonParams.weight=1;
                sonParams.height=0;
            }else{
                cityParams.weight=0;
                cityParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                sonParams.weight=2;
                sonParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            cityRecyclerView.setVisibility(View.VISIBLE);
            cityItems.addAll(channelVo.getList());
            cityRecyclerView.setLayoutParams(cityParams);
            sonRecyclerView.setLayoutParams(sonParams);
            cityAdapter.notifyDataSetChanged();
            sonAdapter.notifyDataSetChanged();
        }else{
            cityRecyclerView.setVisibility(View.GONE);
            ToastUtil.show(SelectChannelActivity.this,"我没有子类");
        }

        // Refreshes the category list so the new isChoosed flags are drawn.
        parentAdapter.notifyDataSetChanged();
    }


}
