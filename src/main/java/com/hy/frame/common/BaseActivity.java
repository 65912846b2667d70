package com.hy.frame.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.hy.http.MyHttpClient;

/**
 * Activity 基类: 框架标题栏 + initLayoutId 的内容, 依次调用 initView、initData
 */
public abstract class BaseActivity extends FragmentActivity implements HeaderBar.Listener {
    protected Context context;
    private HeaderBar header;
    private MyHttpClient client;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        header = new HeaderBar(this, this);
        setContentView(header.wrap(getLayoutInflater(), initLayoutId()));
        initView();
        // initView 里已 finish 的界面不再 initData
        if (!isFinishing()) {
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
     * 标题栏左侧(返回): 关闭界面. finish 放到主线程下一轮执行, 子类在 super.onLeftClick() 之后 setResult 仍会带回
     */
    @Override
    public void onLeftClick() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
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

    /**
     * 同 onLeftClick, 返回键的处理放到主线程下一轮, 子类在 super.onBackPressed() 之后 setResult 仍会带回
     */
    @Override
    public void onBackPressed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    BaseActivity.super.onBackPressed();
                }
            }
        });
    }

    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    public <T extends View> T getView(@IdRes int id) {
        return findViewById(id);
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

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (header != null) {
            header.setTitle(title);
        }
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
        startActivity(intent(this, cls, bundle));
    }

    public void startActForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(intent(this, cls, bundle), requestCode);
    }

    /** The intent that opens the screen, with the extras when there are any. */
    static Intent intent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public BaseApplication getApp() {
        return (BaseApplication) getApplication();
    }

    protected MyHttpClient getClient() {
        return client;
    }

    protected void setClient(MyHttpClient client) {
        this.client = client;
    }
}
