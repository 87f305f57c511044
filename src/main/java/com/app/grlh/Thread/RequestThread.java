/*
 * Runs one HTTP call on a background thread and passes the result to a Handler. Each constructor
 * fills only the fields one kind of call needs: the first serves get or post calls with parameter
 * and header maps, the second a multi-file upload, and the third a single file path and name.
 * Fields that the chosen constructor does not set stay null. run picks the ServiceCaller method by
 * type, stores the Response, and then calls dealResult, which wraps the Response in a Message for
 * the handler.
 */
package com.app.grlh.Thread;

import android.os.Handler;
import android.os.Message;

import com.app.grlh.common.ServiceCaller;
import com.app.grlh.domin.Response;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RequestThread extends Thread {
    private static final String url_prefix = "url地址";
    private String url;
    private Handler handler;
    private Response resp;
    private Map<String, String> paramsMap;
    private Map<String, String> headerMap;
    private String content;
    private String type;
    private String filePath;
    private String fileName;
    private List<File> files;
    public RequestThread(String url,Handler handler,Map<String, String> paramsMap,Map<String, String> headerMap,String type) {
        this.url=url;
        this.handler=handler;
        this.paramsMap=paramsMap;
        this.headerMap=headerMap;
        this.type=type;
    }
    public RequestThread(String url,Handler handler,Map<String, String> headerMap,List<File> files,Map<String, String> paramsMap,String type) {
        this.url = url;
        this.handler=handler;
        this.files = files;
        this.headerMap=headerMap;
        this.paramsMap=paramsMap;
        this.type=type;
    }

    public RequestThread(String url,Handler handler,Map<String, String> headerMap,String filePath,String fileName,String type) {
        this.url = url;
        this.handler=handler;
        this.filePath = filePath;
        this.headerMap=headerMap;
        this.fileName=fileName;
        this.type=type;
    }

    @Override
    public void run() {
        super.run();
        // type must not be null, because equals is called on it here. Any value other than the
        // three named ones, including "post", falls through to the post call.
        if(type.equals("upload")) {
            resp=ServiceCaller.upload(url,filePath,fileName,headerMap,handler);
        }else if("uploadActivity".equals(type)){
            resp=ServiceCaller.uploadFiles(url,files,paramsMap,headerMap,handler);
        }else if("get".equals(type)){
            resp=ServiceCaller.get(url,paramsMap,headerMap);
        }else{
            resp=ServiceCaller.post(url,paramsMap,headerMap);
        }
        dealResult();
    }
    // what is 1 when a response arrived, 0 otherwise
    public void dealResult() {
        Message message=new Message();
        message.what=1;
        if(resp==null){
            message.what=0;
        }
        message.obj=resp;
        // sendMessage queues the message on the handler's looper, so handleMessage runs on the
        // thread that created the handler, not on this worker thread.
        handler.sendMessage(message);
    }
}
