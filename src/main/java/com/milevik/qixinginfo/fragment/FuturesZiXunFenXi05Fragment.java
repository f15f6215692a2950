/*
 * Shows a paged list of menu articles from daoqi/getmenuarticleList in a RecyclerView, with
 * pull-to-refresh and load-more on scroll; requests go through HttpManager's JSON builder. Request
 * parameters come from the fragment arguments: mutual is sent as type and type_id as sid. The
 * first page loads after onActivityCreated and a true visibility hint have both arrived, and again
 * on each pull-down or LabelValue event; reaching the end asks for the next page. loadData, its
 * callback and the scroll listener share page, loading and hasMore, which keep next-page requests
 * from overlapping and stop paging after a short reply.
 */
package com.milevik.qixinginfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.DaoQiFenXi03Adapter;
import com.milevik.qixinginfo.beans.LabelValue;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesZiXunFenXi05Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private View rootView;
	private DaoQiFenXi03Adapter adapter;
	private ArrayList<DaoQiFenXiBean> mListItems;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	/**
	 * Last page requested, counting from 1. A reload sets it to 1, a next-page request adds one,
	 * and a failed next-page request takes that one back.
	 */
	int page = 1;
	/**
	 * Any scroll movement sets it, and starting a next-page load clears it, so one scroll ending
	 * at the bottom asks for at most one page.
	 */
	private boolean isScrolled = false;
	private boolean viewCreated = false;
	/**
	 * Stays false until a successful reply, so no next page is requested before page 1 arrives.
	 * Afterwards it is true only when the last reply carried 12 rows.
	 */
	private boolean hasMore;
	/**
	 * Set for the span of a request. Next-page requests are refused while it is true.
	 */
	private boolean loading = false;
	private boolean userVisible = false;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_daoqi_fenxi, container, false);
		initView();
		return rootView;
	}

	private void initView() {
		// Guarded so a repeated onCreateView on the same instance does not register twice, which
		// EventBus would reject with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sf_data);
        swipeRefreshLayout.setOnRefreshListener(this);

        mListItems = new ArrayList<>();

		// getArguments must be non-null, so the fragment is expected to come from newInstance.
		String metal_type = getArguments().getString("metal_type");
		adapter = new DaoQiFenXi03Adapter(getActivity(),mListItems,metal_type);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_analysis);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(scrollListener);

    }


	/**
	 * typeId goes under "type_id", metalType under "metal_type", and mutual under "mutual".
	 */
	public static FuturesZiXunFenXi05Fragment newInstance(String typeId, String metalType, String mutual) {
		final Bundle args = new Bundle();
		args.putString("metal_type", metalType);
		args.putString("type_id", typeId);
		args.putString("mutual", mutual);
		FuturesZiXunFenXi05Fragment fragment = new FuturesZiXunFenXi05Fragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Whichever of this call and a true visibility hint arrives last starts the first load.
		viewCreated = true;
		loadDataIfReady();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			userVisible = true;
			loadDataIfReady();
		} else {
			userVisible = false;
		}
	}

	// 视图已创建且页面可见时才加载一次
	private void loadDataIfReady() {
		if (viewCreated && userVisible ) {
			initData();
            // Both flags are cleared after loading, so only a fresh onActivityCreated together
            // with a new visible hint loads again.
            viewCreated = false;
            userVisible = false;
        }
	}



	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LabelValue event) {
		initData();
	}

	private void initData() {
		loadData(1);
	}
	
	private void loadData(final int type) {
		// Type 1 restarts at page 1, even while a request is in flight. Other types move on one
		// page only when no request is in flight, and are skipped otherwise.
		if (!loading) {
			loading = true;
            swipeRefreshLayout.setRefreshing(true);//开始动画
            if (type == 1) {
                page = 1;
            } else {
                page++;
            }
		} else if (type == 1) {
			page = 1;
		} else {
			return;
		}
		// Lets the callbacks detect a reload that reset page after this request started. Example:
		// a scroll asks for page 4 (requestedPage 4), then a LabelValue event resets page to 1.
		// Page 4's reply then sees page 1 and is skipped.
		final int requestedPage = page;

        Map<String,String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // Must stay equal to the 12 that decides hasMore in the reply.
        params.put("count", String.valueOf(12));
		// Both values are read from the arguments on each request, so they stay fixed for the
		// fragment's life.
		params.put("type", getArguments().getString("mutual"));
		params.put("sid", getArguments().getString("type_id"));

        HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL + "daoqi/getmenuarticleList").params(params).build().execute(new ResultCallback() {
			@Override
			public void onResponse(Object response, int id) {
				parseResponse((String)response,id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// An error for a next-page request that a reload overtook is dropped, so loading
				// and the spinner stay with the pending reload.
				if (type != 1 && page != requestedPage) {
					return;
				}
				loading = false;
				if (type != 1) {
					// Undoes the increment so the same page is asked for on the next scroll. If
					// page 2 fails, page goes back to 1, and the retry requests 2 again.
					page--;
				}
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);//取消动画
                }
				ToastUtil.show(getActivity(),e.getMessage());
			}

			public void parseResponse(String response, int id) {
				// A next page asked for before a reload is stale once the reload reset page, so its
				// reply is dropped.
				if (type != 1 && page != requestedPage) {
					return;
				}
				try {
					// Cleared, and the spinner stopped, before parsing, so an exception during
					// parsing cannot leave the fragment stuck in loading.
					loading = false;

                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);//取消动画
                    }

                    // The list is emptied before the reply is checked, so a reload with suc false
                    // or bad JSON shows an empty list.
                    if (type == 1) {//刷新
                        if (mListItems != null && mListItems.size() > 0) {
                            mListItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

					LogUtil.info("hxx--response:",response);

					JSONObject jsonObject = new JSONObject(response);
					boolean suc = jsonObject.getBoolean("suc");
					String msg = jsonObject.getString("msg");

					if(suc){
						JSONArray data = jsonObject.getJSONArray("data");
                        // A short page ends paging. A full page of 12 keeps it on until a later
                        // reply brings fewer rows or none.
                        if (data.length()<12) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        for (int i = 0; i < data.length(); i++) {
							JSONObject obj = data.getJSONObject(i);

							// A missing key throws and skips to the catch. Rows already added stay
							// in the list.
							String itemId = obj.getString("id");
							String addtime = obj.getString("addtime");
							String title = obj.getString("title");
							String abstractStr = obj.getString("abstract");
							String img_type = obj.getString("img_type");
							String is_top = obj.getString("is_top");
                            JSONArray img_list = obj.getJSONArray("img_list");
                            ArrayList<String> list = new ArrayList<>();
                            if (img_list!=null && img_list.length() > 0) {
                                for (int j = 0; j < img_list.length(); j++) {
                                    // Entries are kept as their string form, whatever their JSON
                                    // type.
                                    list.add(img_list.get(j).toString());
                                }
                            }
							
							DaoQiFenXiBean bean = new DaoQiFenXiBean();
							bean.setId(itemId);
							bean.setAddtime(addtime);
							bean.setTitle(title);
							bean.setAbstractStr(abstractStr);
							bean.setImg_type(img_type);
							bean.setIs_top(is_top);
                            bean.setImg_list(list);

							mListItems.add(bean);
						}
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.show(getActivity(),msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Shows whatever the list holds after the failure: partly parsed rows, or
					// nothing after a reload.
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-down reloads page 1 even if a request is already running, since loadData lets
		// type 1 through.
		loadData(1);
	}

	/**
	 * 监听滚动事件
	 */
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The spinner is on during every request, so reaching the bottom then does not start
            // another page.
            if (swipeRefreshLayout.isRefreshing()) {
                //SwipeRefreshLayout已经开始刷新，忽略滚动事件
            } else if (isScrolled && newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible()) {
                if(hasMore) {
                    isScrolled = false;
                    loadData(2);
                }
            }
        }

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			isScrolled = true;
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	/**
	 * 判断是否已经到了最下边
	 */
    private boolean isLastItemVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Positions count from zero, so with 24 list items this holds only when position 24, one
        // past the last list entry, is reported as the last visible row.
        return lastItemPosition == mListItems.size();
    }


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in initView. Clearing the flags makes a rebuilt view wait
		// for both signals before loading.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		viewCreated = false;
		userVisible = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause using the same page name.
		MobclickAgent.onPageStart("FuturesZiXunFenXi05Fragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FuturesZiXunFenXi05Fragment");
	}
}
