/*
 * Builds the ad's "not interested" dialog in code from a DislikeInfo: a title, one tappable row
 * per filter word and, when present, a personalization prompt row. Tapping a filter word notifies
 * the item listener, if one is set, and dismisses the dialog. Tapping the prompt notifies its own
 * listener but leaves the dialog open. Listeners are read at tap time, so they can be set before
 * or after the dialog is shown.
 */
package com.zaldetec.babyvaccines.adutil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * 广告"不感兴趣"弹窗: lists the ad's filter words; choosing one tells the listener and closes
 * the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private DislikeInfo dislikeInfo;
    private OnDislikeItemClick onDislikeItemClick;
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 12 dp to pixels and truncates: density 2.0 gives 24, and density 2.625 gives 31
        // (31.5 cut down).
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText("不感兴趣的原因");
        title.setPadding(padding, padding, padding, padding);
        layout.addView(title);
        // With an empty filter-word list, only the title and possibly the prompt appear.
        for (final FilterWord filterWord : dislikeInfo.getFilterWords()) {
            TextView item = new TextView(getContext());
            item.setText(filterWord.getName());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check lets the dialog work without a listener; dismissal happens
                    // either way.
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(filterWord);
                    }
                    dismiss();
                }
            });
            layout.addView(item);
        }
        final PersonalizationPrompt personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
        // The prompt row is added only when the ad supplies one.
        if (personalizationPrompt != null) {
            TextView prompt = new TextView(getContext());
            prompt.setText(personalizationPrompt.getName());
            prompt.setPadding(padding, padding, padding, padding);
            prompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onPersonalizationPromptClick != null) {
                        onPersonalizationPromptClick.onClick(personalizationPrompt);
                    }
                }
            });
            layout.addView(prompt);
        }
        // The view is built once, when the dialog is first created, from the DislikeInfo given to
        // the constructor.
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
