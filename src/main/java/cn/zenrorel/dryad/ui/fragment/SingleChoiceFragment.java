/*
 * Builds one row per action name; tapping a row sets RESULT_OK with that row's Integer under
 * "data" and finishes the host activity. The cancel view only finishes, which leaves the default
 * RESULT_CANCELED. buildIntent opens the sheet in a FloatingContainerActivity with both lists as
 * arguments, and initView reads them back.
 */
package cn.zenrorel.dryad.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import cn.zenrorel.common.app.FloatingContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;

/**
 * Action sheet from the bottom: one row per action plus "取消". Choosing a row returns RESULT_OK
 * with its value (Integer) under "data"; "取消" or a tap outside returns RESULT_CANCELED.
 */
public class SingleChoiceFragment extends FragmentX {
    static final String ARG_ACTIONS = "actions";
    static final String ARG_DATAS = "datas";

    /**
     * Actions and datas are paired by index, so datas needs at least as many entries as actions or
     * the row loop throws. Example: actions "A", "B" with datas 7, 9: tapping "B" returns 9.
     */
    public static Intent buildIntent(Context context, ArrayList<String> actions, ArrayList<Integer> datas) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ACTIONS, actions);
        args.putIntegerArrayList(ARG_DATAS, datas);
        return FloatingContainerActivity.buildIntent(context, SingleChoiceFragment.class, args, 0);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_choice, null);
        ViewGroup actions = (ViewGroup) view.findViewById(R.id.actions);
        ArrayList<String> names = getArguments().getStringArrayList(ARG_ACTIONS);
        final ArrayList<Integer> datas = getArguments().getIntegerArrayList(ARG_DATAS);
        for (int i = 0; i < names.size(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.item_single_choice, actions, false);
            row.setText(names.get(i));
            // Read once per row so each click listener keeps its own value.
            final Integer value = datas.get(i);
            row.setOnClickListener(v -> {
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("data", value));
                getActivity().finish();
            });
            actions.addView(row);
        }
        // No result is set here, so the caller gets Android's default RESULT_CANCELED.
        view.findViewById(R.id.cancel).setOnClickListener(v -> getActivity().finish());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inVisiableActionBar();
    }
}
