/*
 * Binds one channel card that pairs the stream thumbnail with the streamer's picture, plus the
 * title, name and viewer count, all taken from a ChannelData item. Both images go through the
 * shared ViewBindingKt loaders. The player container is exposed but gets nothing here.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.binding.ViewBindingKt;
import com.valdanex.helper.bean.ChannelData;

/**
 * layout/item_live_channel_user_picture: a channel card with the streamer's picture
 * (ChannelItemUserPictureAdapter, CategoryActivity). Takes item (ChannelData).
 */
public class ItemLiveChannelUserPictureBinding extends AppBinding {
    public final FrameLayout playerContainer;
    public final AppCompatImageView channelPosterImage;
    public final AppCompatImageView channelUserImage;
    public final TextView channelTitleText;
    public final TextView channelNameText;
    public final TextView channelViewersText;

    public ItemLiveChannelUserPictureBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item);
        playerContainer = root.findViewById(R.id.player_container);
        channelPosterImage = root.findViewById(R.id.channel_poster_image);
        channelUserImage = root.findViewById(R.id.channel_user_image);
        channelTitleText = root.findViewById(R.id.channel_title_text);
        channelNameText = root.findViewById(R.id.channel_name_text);
        channelViewersText = root.findViewById(R.id.channel_viewers_text);
    }

    @Override
    protected void bind() {
        ChannelData item = variable(BR.item);
        if (item == null) return;
        // A null thumbnails object passes a null URL to loadThumbnail instead of failing on
        // getMedium.
        ViewBindingKt.loadThumbnail(channelPosterImage, item.getThumbnails() == null ? null : item.getThumbnails().getMedium());
        // A null user picture becomes an empty string, the same value the settings screen passes
        // when logged out, so the loader only ever gets a non-null string from this line.
        ViewBindingKt.loadUserImage(channelUserImage, item.getUserPicture() == null ? "" : item.getUserPicture());
        channelTitleText.setText(item.getTitle());
        channelNameText.setText(item.getName());
        channelViewersText.setText(item.getViewers());
    }
}
