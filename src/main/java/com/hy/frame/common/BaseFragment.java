package com.hy.frame.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.http.MyHttpClient;

/**
 * Fragment 基类: 框架标题栏 + initLayoutId 的内容, 第一次创建视图后依次调用 initView、initData
 */
public abstract class BaseFragment extends Fragment implements IFragmentListener, HeaderBar.Listener {
    protected Context context;
    private HeaderBar header;
    private View root;
    private boolean inited;
    private MyHttpClient client;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            header = new HeaderBar(context, this);
            root = header.wrap(inflater, initLayoutId());
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!inited) {
            inited = true;
            initView();
            initData();
        }
    }

    public abstract int initLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void requestData();

    public abstract void updateUI();

    public abstract void onViewClick(View v);

    /**
     * 标题栏左侧(返回): 关闭所在界面, finish 放到主线程下一轮执行
     */
    @Override
    public void onLeftClick() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 标题栏右侧图标或文字, 默认无操作
     */
    @Override
    public void onRightClick() {
    }

    public <T extends View> T getView(@IdRes int id) {
        return root.findViewById(id);
    }

    public <T extends View> T getViewAndClick(@IdRes int id) {
        T v = getView(id);
        v.setOnClickListener(clickListener);
        return v;
    }

    public void setOnClickListener(@IdRes int id) {
        getViewAndClick(id);
    }

    public void hideHeader() {
        header.hide();
    }

    public void setTitle(@StringRes int titleId) {
        header.setTitle(context.getString(titleId));
    }

    public void setTitle(CharSequence title) {
        header.setTitle(title);
    }

    /**
     * 0 为不显示
     */
    public void setHeaderLeft(@DrawableRes int iconId) {
        header.setLeft(iconId);
    }

    /**
     * 0 为不显示
     */
    public void setHeaderRight(@DrawableRes int iconId) {
        header.setRight(iconId);
    }

    public void setHeaderRightTxt(@StringRes int strId) {
        header.setRightTxt(strId);
    }

    public void startAct(Class<?> cls) {
        startAct(cls, null);
    }

    public void startAct(Class<?> cls, Bundle bundle) {
        startActivity(BaseActivity.intent(context, cls, bundle));
    }

    /**
     * 结果回到本 Fragment 的 onActivityResult
     */
    public void startActForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(BaseActivity.intent(context, cls, bundle), requestCode);
    }

    public BaseApplication getApp() {
        return (BaseApplication) context.getApplicationContext();
    }

    protected MyHttpClient getClient() {
        return client;
    }

    protected void setClient(MyHttpClient client) {
        this.client = client;
    }
}
