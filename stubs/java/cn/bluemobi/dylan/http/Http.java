// Stand-in for the maker's base library HTTP client: Retrofit services on the app's one OkHttpClient, RxJava 1 on IO, the {"status","msg","data"} envelope parsed by fastjson and handed to HttpCallBack on the main thread.
package cn.bluemobi.dylan.http;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm.engine.http.OkHttpTools;

import java.io.IOException;
import java.util.Map;

import cn.bluemobi.dylan.http.dialog.LoadingDialog;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One request: {@code Http.with(ctx).setObservable(Http.getApiService(Api.class).x(..)).setDataListener(cb)}.
 * <p>
 * The answer is the envelope {@code {"status": 1, "msg": "...", "data": {...}}}. Status 1 hands
 * "data" to {@link HttpCallBack#netOnSuccess}; any other status goes to
 * {@link HttpCallBack#netOnOtherStatus} (the message as a toast); a network or parse error is
 * shown as a toast; {@link HttpCallBack#netOnFinish} runs last in every case. A
 * {@link LoadingDialog} is shown while the request runs unless it is turned off.
 */
public class Http {
    private static String baseUrl;
    private static Retrofit retrofit;

    private final Context context;
    private boolean showLoadingDialog = true;
    private Observable<ResponseBody> observable;
    private LoadingDialog loadingDialog;

    /** Sets the base URL of the services (the Application calls it once). */
    public static void init(String url) {
        baseUrl = url;
        retrofit = null;
    }

    /** A Retrofit service over the app's one OkHttpClient, so the app.server setting applies. */
    public static synchronized <T> T getApiService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OkHttpTools.getOkHttp().getClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    private Http(Context context) {
        this.context = context;
    }

    public static Http with(Context context) {
        return new Http(context);
    }

    public Http setShowLoadingDialog(boolean show) {
        this.showLoadingDialog = show;
        return this;
    }

    /** This request runs without the loading dialog. */
    public Http hideLoadingDialog() {
        this.showLoadingDialog = false;
        return this;
    }

    public Http setObservable(Observable<ResponseBody> observable) {
        this.observable = observable;
        return this;
    }

    /** Starts the request; the answer goes to the callback on the main thread. */
    public void setDataListener(final HttpCallBack callBack) {
        callBack.context = context;
        if (showLoadingDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        observable.map(new Func1<ResponseBody, JSONObject>() {
            @Override
            public JSONObject call(ResponseBody body) {
                try {
                    JSONObject root = JSON.parseObject(body.string());
                    if (root == null) {
                        throw new IllegalStateException("empty answer");
                    }
                    return root;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } finally {
                    body.close();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject root) {
                        dismissLoadingDialog();
                        int status = JsonParse.getInt(root, "status", -1);
                        if (status == 1) {
                            callBack.netOnSuccess(JsonParse.getMap(root, "data"));
                        } else {
                            callBack.netOnOtherStatus(status, JsonParse.getString(root, "msg"), root);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        callBack.netOnFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                        boolean network = e instanceof IOException || e instanceof HttpException || e.getCause() instanceof IOException;
                        Toast.makeText(context, network ? "网络连接失败，请稍后重试" : "数据解析失败", Toast.LENGTH_SHORT).show();
                        callBack.netOnFinish();
                    }
                });
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
