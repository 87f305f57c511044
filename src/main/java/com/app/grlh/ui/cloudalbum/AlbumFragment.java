/*
 * Shows the user's album entries as a list of image or video grids loaded from the server, with an
 * empty state when there are none. getAlbumList builds auth headers from the stored token and
 * starts a RequestThread. The thread reports back through a Handler that parses the JSON into
 * mList, toggles the empty or list view and rebuilds the RecyclerView. Deleting goes from the
 * adapter callback to a confirm dialog, then delAlbum and sendDeleteRequest, which reloads the
 * list on success. The shared state is mList and the inflated root in view, which must exist
 * before any handler touches the layout.
 */
package com.app.grlh.ui.cloudalbum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.grlh.Thread.RequestThread;
import com.app.grlh.activity.R;
import com.app.grlh.activity.adapter.NineGridAdapter;
import com.app.grlh.activity.model.NineGridTestModel;
import com.app.grlh.activity.model.NineUrlBean;
import com.app.grlh.common.ToastUtil;
import com.app.grlh.domin.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AlbumFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlbumFragment extends Fragment {

    private static final String EXTRA_CONTENT = "content";
    /**
     * Root of the inflated layout, kept so the handler callbacks and helpers can look up child
     * views after onCreateView has returned.
     */
    private View view;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private NineGridAdapter mAdapter;
    private static final String ARG_LIST = "list";
    /**
     * Replaced with a new list on every successful load and handed to a fresh adapter in initView;
     * it stays null until the first load succeeds.
     */
    private List<NineGridTestModel> mList ;

    /**
     * Stores the content string in the arguments Bundle, which the framework keeps and restores
     * when it recreates the fragment.
     */
    public static AlbumFragment newInstance(String content) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_CONTENT, content);
        AlbumFragment tabContentFragment = new AlbumFragment();
        tabContentFragment.setArguments(arguments);
        return tabContentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_album, null);
        view = contentView;

        // The request runs on a background thread, so its result arrives after this method has
        // returned and view is already set.
        getAlbumList();
        return contentView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code: any child activity that returns 1
        // triggers a reload.
        if(1 == resultCode){
            getAlbumList();
        }
    }

    /**
     * Hides the list and shows the empty body when mList has no entries, and the other way round
     * otherwise; it must run after mList is set.
     */
    private  void showListOrEmpty(){
        LinearLayout ll = view.findViewById(R.id.body);
        RecyclerView rl = view.findViewById(R.id.recyclerView);
        if(mList.size() == 0){
            rl.setVisibility(View.INVISIBLE);
            ll.setVisibility(View.VISIBLE);
            ImageButton btn = view.findViewById(R.id.add_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launches the activity for the album action with request code 1, so a result
                    // of 1 from it reloads the list in onActivityResult.
                    Intent inter = new Intent("android.intent.action.album");
                    startActivityForResult(inter,1);
                }
            });
        }else{
            ll.setVisibility(View.INVISIBLE);
            rl.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds a new layout manager and adapter over the current mList on each call, so every reload
     * replaces what the RecyclerView shows.
     */
    private void initView() {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NineGridAdapter(getContext());
        mAdapter.setList(mList);
        mRecyclerView.setAdapter(mAdapter);
        //分隔线

        DividerItemDecoration dec = new DividerItemDecoration(getContext(),          DividerItemDecoration.VERTICAL);

        // Reloads call this method again; the count guard keeps dividers from stacking up on the
        // same RecyclerView.
        if (mRecyclerView.getItemDecorationCount() == 0) mRecyclerView.addItemDecoration(dec);
        mAdapter.setOnRemoveListener(new NineGridAdapter.OnRemoveListener() {
            @Override
            public void onDelete(int i,String id) {
                // The delete only goes ahead after the positive button, which passes the entry's
                // server id to delAlbum; the negative button leaves everything as it is.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("确定删除该条动态吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        delAlbum(id);
                    }
                });
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Once scrolling stops, this shows the end-of-data toast if the last item is
                    // fully visible: with 5 items, a last fully visible position of 4 equals 5 -
                    // 1.
                    if ( lastVisibleItem == (totalItemCount - 1)) {
                        Toast.makeText(getContext(),"没有更多数据哦",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    //大于0表示正在向右滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向左滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Reads the stored login JSON and sends its uid, phone and token as request headers.
     */
    private void getAlbumList(){
        SharedPreferences  sp = getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
        // With the default "{}", a missing token still parses, but every header value is then
        // null.
        String userInfo = sp.getString("token","{}");
        JSONObject userObj = JSONObject.parseObject(userInfo);
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("uid", userObj.getString("uid"));
        headerMap.put("phone", userObj.getString("phone"));
        headerMap.put("auth-token", userObj.getString("token"));
        // 创建拼接参数对象
        Map<String, String> paramMap = new HashMap<String, String>();
        // Only the first page is requested; no code here asks for later pages.
        paramMap.put("page","1");
        paramMap.put("size","5");

        sendRequest("https://203.0.113.10/app/growth/getAlbumList?page=1&size=10", paramMap, headerMap);
    }
    private void delAlbum(String id){
        SharedPreferences  sp = getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
        // This has no "{}" default, so a stored token entry is needed to build the headers.
        String userInfo = sp.getString("token",null);
        JSONObject userObj = JSONObject.parseObject(userInfo);
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("uid", userObj.getString("uid"));
        headerMap.put("phone", userObj.getString("phone"));
        headerMap.put("auth-token", userObj.getString("token"));
        // 创建拼接参数对象
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id",id);

        // The delete request is sent as a post with the id as a parameter.
        sendDeleteRequest("https://203.0.113.10/app/growth/removeAlbum?"+id, paramMap, headerMap);
    }

    public void sendRequest(String uri, Map<String, String> paramsMap, Map<String, String> headerMap){
        // A Handler created without a Looper binds to the current thread's Looper, here the main
        // thread, so handleMessage can update views.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Response resp = (Response) msg.obj;

                // Messages whose what is not 1 are ignored, and the list stays as it was.
                if(msg.what==1){
                    try {
                        if ("0".equals(resp.getCode())) {
                        String dataStr=resp.getData();
                            // A new list is built for each response, so entries from earlier loads
                            // never pile up.
                            mList = new ArrayList<NineGridTestModel>();
                            JSONArray array = JSONObject.parseArray(dataStr);
                            for(int i=0;i<array.size();i++){
                                JSONObject rtnObj = (JSONObject) array.get(i);
                                String content = (String)rtnObj.get("content");
                                String recordTime = (String)rtnObj.get("recordTime");
                                JSONArray paths = rtnObj.getJSONArray("albumPath");
                                NineGridTestModel model = new NineGridTestModel();
                                model.setContent(content);
                                // The numeric id is kept as a string for the delete callback; if
                                // it is missing, the exception is caught below and the view is not
                                // refreshed.
                                String id = rtnObj.getInteger("id").toString();
                                model.setRecordTime("记录时间："+recordTime);
                                model.setId(id);
                                for(int j =0;j<paths.size();j++){
                                    JSONObject pathObj = paths.getJSONObject(j);
                                    String imgUrl = pathObj.getString("narrowUrl");
                                    String type = pathObj.getString("fileType");
                                    NineUrlBean urlBean = new NineUrlBean();
                                    // Set on every pass, so the model keeps the type of the last
                                    // path entry processed.
                                    model.setType(type);

                                    // For a video entry with a following path, one bean gets the
                                    // video URL from this entry and the cover URL from the next.
                                    // With [{fileType "2", narrowUrl v}, {fileType "1", narrowUrl
                                    // p}], that gives one bean with videoUrl v, url p and type
                                    // "2", then the loop stops.
                                    if("2".equals(type)){
                                        urlBean.setVideoUrl(imgUrl);
                                        if(paths.size()>1){
                                            JSONObject nextObj = paths.getJSONObject(j+1);
                                            urlBean.setUrl(nextObj.getString("narrowUrl"));
                                            urlBean.setType(type);
                                            model.urlList.add(urlBean);
                                            break;
                                        }
                                    }else{
                                        urlBean.setType(pathObj.getString("fileType"));
                                        urlBean.setUrl(imgUrl);
                                    }
                                    // Image entries and a single video entry with no cover each
                                    // become one bean; the video with a cover was added and the
                                    // loop left above.
                                    model.urlList.add(urlBean);
                                }
                                mList.add(model);
                            }

                            // The empty or list state is chosen before the adapter is rebuilt;
                            // both rely on the new mList.
                            showListOrEmpty();
                            initView();
                        }else if("2101".equals(resp.getCode())){
                            ToastUtil.toast(getContext(),resp.getMsg());
                            SharedPreferences sp  = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            Intent inter =  new Intent("android.intent.action.mainAction");
                            getActivity().startActivity(inter);
                        } else {
                            ToastUtil.toast(getContext(),resp.getMsg());
                        }
                    }catch (Exception e ) {
                        // Any exception while handling the response is only printed, so the screen
                        // keeps its previous state.
                        e.printStackTrace();
                    }

                }
            }
        };
        // The "get" mode and the handler go to the thread, which delivers its result through the
        // handler.
        RequestThread rt = new RequestThread(uri,handler,paramsMap, headerMap, "get");
        rt.start();
    }
    public void sendDeleteRequest(String uri, Map<String, String> paramsMap, Map<String, String> headerMap){
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Response resp = (Response) msg.obj;

                if(msg.what==1){
                    try {
                        if ("0".equals(resp.getCode())) {
                            // After a delete succeeds, the list is reloaded from the server, not
                            // edited locally, and the toast appears before the reload completes.
                            getAlbumList();
                            ToastUtil.toast(getContext(),"删除成功！");
                        }else if("2101".equals(resp.getCode())){
                            ToastUtil.toast(getContext(),resp.getMsg());
                            SharedPreferences sp  = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            Intent inter =  new Intent("android.intent.action.mainAction");
                            getActivity().startActivity(inter);
                        } else {
                            ToastUtil.toast(getContext(),resp.getMsg());
                        }
                    }catch (Exception e ) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Same flow as the list request, but sent in "post" mode.
        RequestThread rt = new RequestThread(uri,handler,paramsMap, headerMap, "post");
        rt.start();
    }
}
