/*
 * Binds one history row. The thumbnail is loaded with Glide, the title and name are set, and the
 * watch time is handed with the date view to ViewBindingKt.getRecordDate. The remove button is
 * wired only when a view model is set, and it removes the entry by the row's urlname.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.binding.ViewBindingKt;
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
        // Glide is tied to the view's context here, so the request follows that context's
        // lifecycle.
        Glide.with(thumbnailImage.getContext()).load(item.getThumbnail()).into(thumbnailImage);
        channelTitle.setText(item.getTitle());
        channelName.setText(item.getName());
        ViewBindingKt.getRecordDate(recordDate, item.getTime());
        // The view model is read only after the item check, so a row without an item never gets a
        // listener.
        final FavoriteViewModel viewModel = variable(BR.viewModel);
        // The item is captured in the lambda, and its urlname is read at click time.
        if (viewModel != null) removeButton.setOnClickListener(v -> viewModel.removeByUrlName(item.getUrlname()));
    }
}
