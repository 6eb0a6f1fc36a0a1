/*
 * Search entry screen. It loads earlier queries, stored as a JSON string list under the preference
 * key "tag" with "[]" as the default, and shows each one in the tag layout. Pressing the
 * keyboard's search action hides the keyboard, appends the query to that list, saves the whole
 * list back, adds a tag, and opens SearchResultActivity with the keyword. The "searchCode" extra,
 * 1 by default, is passed both to every tag and to the result screen, so it selects the kind of
 * search done later.
 */
package com.kf.cosfundxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kf.cosfundxy.util.PreferencesUtil;
import com.kf.cosfundxy.view.TagLinearLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.seek_exit)
    private TextView mExitTv;

    @ViewInject(R.id.seek_sou)
    private EditText mEditText;
    @ViewInject(R.id.taglin)
    private TagLinearLayout mTagLinearLayout;

    /**
     * Read from the starting intent in onCreate. Value 1 selects the video search in
     * SearchResultActivity, and any other value selects the album search.
     */
    private int searchCode = 1;

    private ArrayList<String> mTags=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mTitleView.setVisibility(View.GONE);
        String tagJson = PreferencesUtil.getInstance(mContext).getString(
                "tag", "[]");

        searchCode = getIntent().getIntExtra("searchCode", 1);

        Gson gson = new Gson();
        // This replaces the empty starting list with the saved one, so later searches append to
        // the saved history rather than start over.
        mTags = gson.fromJson(tagJson, new TypeToken<ArrayList<String>>() {
        }.getType());
        for (String taga : mTags) {
            mTagLinearLayout.addTag(taga, searchCode);
        }

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    // Each search is appended as typed, so repeated and empty queries are stored
                    // and shown again. The list only grows.
                    mTags.add(mEditText.getText().toString());
                    PreferencesUtil.getInstance(mContext).putString("tag",
                            new Gson().toJson(mTags));
                    mTagLinearLayout.addTag(mEditText.getText().toString(), searchCode);

                    Intent intent = new Intent(mContext,
                            SearchResultActivity.class);
                    intent.putExtra("keyword", mEditText.getText().toString());
                    intent.putExtra("searchCode", searchCode);
                    startActivity(intent);
                    return true;
                }
                // Other editor actions are returned as unhandled so the default handling applies.
                return false;
            }
        });
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.seek_exit)
    //搜索框取消文本
    public void exit(View view) {
        finish();
    }

    /**
     * Both the cancel text and the delete button only close this screen. The typed text and the
     * saved history are left as they are.
     */
    @OnClick(R.id.seek_shanchu)
    //搜索框删除按钮
    public void exit1(View view) {
        finish();
    }

}
