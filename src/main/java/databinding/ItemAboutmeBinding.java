/*
 * Binds one about-me entry: a title that is hidden when empty, an optional image loaded with
 * Glide, and content parsed as HTML. Without an item, bind returns and changes nothing; the view
 * model variable is accepted but never read here.
 */
package databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.text.HtmlCompat;
import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.helper.bean.AboutMeItem;

public class ItemAboutmeBinding extends AppBinding {
    public final TextView tvTitle;
    public final AppCompatImageView ivImage;
    public final TextView tvContent;

    public ItemAboutmeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, BR.item, BR.viewModel);
        tvTitle = root.findViewById(R.id.tv_title);
        ivImage = root.findViewById(R.id.iv_image);
        tvContent = root.findViewById(R.id.tv_content);
    }

    @Override
    protected void bind() {
        AboutMeItem item = variable(BR.item);
        if (item == null) return;
        tvTitle.setText(item.getTitle());
        tvTitle.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        // When there is no image, Glide's request on the view is cleared before hiding it, so a
        // load started for an earlier item cannot land on this one.
        if (TextUtils.isEmpty(item.getImage())) {
            Glide.with(ivImage).clear(ivImage);
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(ivImage).load(item.getImage()).into(ivImage);
        }
        // The content may carry links; the adapter gives their spans its own click handling.
        String content = item.getContent();
        // Null content becomes empty text. Otherwise legacy HTML mode turns tags into spans; for
        // example, "<b>Hi</b>" shows a bold Hi.
        tvContent.setText(content == null ? "" : HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
