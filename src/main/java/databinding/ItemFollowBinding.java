/*
 * Binds one followed channel. The picture, name, title and notify state come from the item. When a
 * view model is present, the notify and unfollow buttons get click handlers that call it. The
 * picture goes through a local loader that uses the text's prefix to tell a web URL from inline
 * base64 data.
 */
package databinding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.bean.ChannelData;
import com.valdanex.helper.utils.ScreenUtils;
import com.valdanex.ui.favorite.FavoriteViewModel;

/**
 * item_follow: one followed channel. Takes item (ChannelData) and viewModel (FavoriteViewModel).
 */
public class ItemFollowBinding extends AppBinding {
    public final AppCompatImageView userPicture;
    public final TextView channelName;
    public final TextView channelTitle;
    public final AppCompatButton notifyButton;
    public final AppCompatButton followButton;

    public ItemFollowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item, BR.viewModel);
        userPicture = root.findViewById(R.id.userPicture);
        channelName = root.findViewById(R.id.channelName);
        channelTitle = root.findViewById(R.id.channelTitle);
        notifyButton = root.findViewById(R.id.notifyButton);
        followButton = root.findViewById(R.id.followButton);
    }

    @Override
    protected void bind() {
        final ChannelData item = variable(BR.item);
        final FavoriteViewModel viewModel = variable(BR.viewModel);
        if (item == null) return;
        loadUserImage(userPicture, item.getUserPicture());
        channelName.setText(item.getName());
        channelTitle.setText(item.getTitle());
        notifyButton.setSelected(item.isChannelNotify());
        // With no view model, the row is filled in but its buttons get no listener from this call.
        if (viewModel == null) return;
        // The notify table and the topics key a channel by its account, the server's follows by urlname.
        final String account = item.getAccount() != null ? item.getAccount() : item.getUrlname();
        // The lambda reads isChannelNotify at click time, so it always asks for the opposite of
        // the item's flag at that moment; for example, a flag of true sends false.
        notifyButton.setOnClickListener(v -> viewModel.updateNotifyAsync(account, !item.isChannelNotify()));
        // Unfollowing takes two calls: first the server request keyed by urlname, then the local
        // follow update keyed by account, which may itself be the urlname.
        followButton.setOnClickListener(v -> {
            viewModel.followAccountAsync(false, item.getPlatform(), item.getUrlname());
            viewModel.updateFollow(false, item.getPlatform(), account);
        });
    }

    /**
     * A http(s) URL is loaded round, any other text is base64 image
     * data; none leaves the placeholder background.
     */
    private static void loadUserImage(AppCompatImageView view, String url) {
        if (url == null || url.isEmpty()) {
            Glide.with(view.getContext()).clear(view);
            view.setImageDrawable(null);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // The target is 46 dp square converted to pixels, so Glide loads at that size before
            // the circle crop.
            int size = ScreenUtils.INSTANCE.dpToPx(46);
            Glide.with(view.getContext()).load(url).circleCrop().override(size, size).into(view);
        } else {
            // Any text without an http or https prefix is treated as base64. Base64.decode throws
            // IllegalArgumentException on invalid input, and BitmapFactory returns null for bytes
            // it cannot decode, which leaves the view empty.
            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            view.setImageBitmap(bitmap);
        }
    }
}
