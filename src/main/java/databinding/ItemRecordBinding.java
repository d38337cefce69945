package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.talvovan.boy.androidbase.kutils.TimeUtilsKt;
import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.adapter.recyclerview.RecordItem;
import com.valdanex.ui.favorite.FavoriteViewModel;

/**
 * item_record: one watched channel of the history. Takes item (RecordItem) and viewModel
 * (FavoriteViewModel).
 */
public class ItemRecordBinding extends AppBinding {
    public final AppCompatImageView thumbnailImage;
    public final TextView channelTitle;
    public final TextView channelName;
    public final AppCompatTextView recordDate;
    public final AppCompatButton removeButton;

    public ItemRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item, BR.viewModel);
        thumbnailImage = root.findViewById(R.id.thumbnailImage);
        channelTitle = root.findViewById(R.id.channelTitle);
        channelName = root.findViewById(R.id.channelName);
        recordDate = root.findViewById(R.id.recordDate);
        removeButton = root.findViewById(R.id.removeButton);
    }

    @Override
    protected void bind() {
        final RecordItem item = variable(BR.item);
        if (item == null) return;
        Glide.with(thumbnailImage.getContext()).load(item.getThumbnail()).into(thumbnailImage);
        channelTitle.setText(item.getTitle());
        channelName.setText(item.getName());
        recordDate.setText(recordDate(item.getTime()));
        final FavoriteViewModel viewModel = variable(BR.viewModel);
        if (viewModel != null) removeButton.setOnClickListener(v -> viewModel.removeByUrlName(item.getUrlname()));
    }

    /**
     * As VIewBinding.getRecordDate: the age of a time in seconds, e.g. 10 days is "1週前"; a time
     * that is not a number shows nothing.
     */
    static String recordDate(String time) {
        long seconds;
        try {
            seconds = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return "";
        }
        int days = (int) ((TimeUtilsKt.currentTimeMillis() / 1000 - seconds) / 86400);
        if (days == 0) return "今天";
        if (days == 1) return "昨天";
        if (days == 2) return "前天";
        if (days >= 3 && days <= 6) return days + "天前";
        if (days >= 7 && days <= 30) return days / 7 + "週前";
        if (days > 30 && days <= 365) return days / 30 + "個月前";
        return days / 365 + "年前";
    }
}
