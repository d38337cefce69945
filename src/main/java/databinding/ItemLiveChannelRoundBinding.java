/*
 * Binds one round channel card of the news row: a circular picture plus the streamer's name and
 * title. The picture request tries the user picture first and falls back to the medium thumbnail.
 */
package databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.bean.ChannelData;

/**
 * layout/item_live_channel_round: a round channel card of the news row (ChannelRoundItemAdapter).
 * Takes item (ChannelData).
 */
public class ItemLiveChannelRoundBinding extends AppBinding {
    public final AppCompatImageView channelUserImage;
    public final TextView channelNameText;
    public final TextView channelPosterTitleText;

    public ItemLiveChannelRoundBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item);
        channelUserImage = root.findViewById(R.id.channel_user_image);
        channelNameText = root.findViewById(R.id.channel_name_text);
        channelPosterTitleText = root.findViewById(R.id.channel_poster_title_text);
    }

    @Override
    protected void bind() {
        ChannelData item = variable(BR.item);
        // Without an item, nothing is loaded, so the card keeps what it showed before.
        if (item == null) return;
        // As ViewBinding.loadBoardCasterImage, cropped round: the user picture, else the thumbnail.
        String thumbnail = item.getThumbnails() == null ? null : item.getThumbnails().getMedium();
        // The thumbnail request is built first so it can be passed to error(). Glide starts it
        // only if the user-picture load fails, and it is also cropped round so both cases look
        // alike.
        RequestBuilder<Drawable> fallback = Glide.with(channelUserImage).load(thumbnail).circleCrop();
        Glide.with(channelUserImage).load(item.getUserPicture()).circleCrop()
                .error(fallback)
                .into(channelUserImage);
        channelNameText.setText(item.getName());
        channelPosterTitleText.setText(item.getTitle());
    }
}
