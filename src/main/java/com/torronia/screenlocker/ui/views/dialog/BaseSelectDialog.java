/*
 * Two-button prompt built on the dialog_pwd_guard layout and a platform AlertDialog that it holds
 * rather than extends. The constructor inflates the views, applies the visibility type, then calls
 * the subclass initContent to fill in text, so the setText helpers are usable there. A click on
 * skip or go runs the subclass hook, then the optional ClickListener, then dismisses the dialog.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public abstract class BaseSelectDialog implements View.OnClickListener {
    // 1: all views, 2: no title, 3: content and go button only
    private int type = 1;//default

    protected Context context;
    protected AlertDialog dialog;
    TextView titleView;
    TextView contentView;
    TextView skipView;
    TextView goView;
    ImageView grayLineView;

    public BaseSelectDialog(Context context){
        // Type 0 is out of range, so this constructor ends up with type 1.
        this(context, 0);
    }

    public BaseSelectDialog(Context context, int type) {
        if(context != null){
            this.context = context;
        }
        // Any type outside 1 to 3 falls back to 1.
        this.type = (type > 0 && type < 4) ? type : 1;

        // Order matters: initContent sets text on views that initViews looks up.
        initViews();
        initContent();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_guard, null);
        // Title 0 means no builder title; the layout's own title view carries the heading instead.
        AlertDialog.Builder builder = createBuilder(context, 0, contentView);
        dialog = builder.create();

        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        this.contentView = (TextView)contentView.findViewById(R.id.tv_content);
        skipView = (TextView)contentView.findViewById(R.id.tv_skip);
        skipView.setOnClickListener(this);

        goView = (TextView)contentView.findViewById(R.id.tv_go);
        goView.setOnClickListener(this);

        grayLineView = (ImageView)contentView.findViewById(R.id.iv_gray_line);
        applyVisibility();
    }

    public AlertDialog.Builder createBuilder(Context context, int title, View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(view != null){
            builder.setView(view);
        }
        // Only positive resource ids set a title; 0 or negative leave it unset.
        if(title > 0){
            builder.setTitle(title);
        }
        return builder;
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_skip:
                onSkipClick();
                if(clickListener != null){
                    clickListener.onSkip();
                }
                break;

            case R.id.tv_go:
                onGoClick();
                if(clickListener != null){
                    clickListener.onGo();
                }
                break;
        }

        // Dismisses after any click this listener receives, including ids other than skip and go.
        dismiss();
    }


    private void applyVisibility(){
        switch (type){
            case 1:
                titleView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                goView.setVisibility(View.VISIBLE);
                break;

            case 2:
                titleView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                goView.setVisibility(View.VISIBLE);
                break;

            case 3:
                titleView.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                // Only type 3 hides the divider; types 1 and 2 leave its visibility as the layout
                // defines it.
                grayLineView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                goView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }

    protected void setTitleText(int rid){
        titleView.setText(rid);
    }

    protected void setContentText(int rid){
        contentView.setText(rid);
    }

    protected void setGoText(int rid){
        goView.setText(rid);
    }

    protected void setSkipText(int rid){
        skipView.setText(rid);
    }


    protected abstract void initContent();
    protected abstract void onGoClick();
    protected abstract void onSkipClick();

    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener{
        void onSkip();
        void onGo();
    }
}
