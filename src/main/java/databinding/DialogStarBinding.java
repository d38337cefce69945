/*
 * Binds the rating dialog's single starMode variable: setStarMode stores it through
 * AppBinding.setVariable, which schedules a rebind, and bind() shows either the star row or the
 * feedback editor, never both.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.valdanex.BR;
import com.valdanex.R;
import com.valdanex.ui.view.StarsView;

/**
 * dialog_star: the rating dialog. Takes starMode: false shows the stars, true the suggestion
 * editor.
 */
public class DialogStarBinding extends AppBinding {
    public final LinearLayout starLayout;
    /** A com.valdanex.ui.view.StarsView in the layout. */
    public final StarsView ratingView;
    public final AppCompatButton laterButton;
    public final AppCompatButton starSendButton;
    public final LinearLayout feedbackLayout;
    public final EditText feedbackEdit;
    public final AppCompatButton suggestLaterButton;
    public final AppCompatButton feedbackSendButton;

    public DialogStarBinding(DataBindingComponent bindingComponent, View root) {
        // BR.starMode is the only variable this binding accepts; no observables are registered, so
        // the views change only when starMode is set again.
        super(bindingComponent, root, 0, BR.starMode);
        starLayout = root.findViewById(R.id.starLayout);
        ratingView = root.findViewById(R.id.ratingView);
        laterButton = root.findViewById(R.id.laterButton);
        starSendButton = root.findViewById(R.id.starSendButton);
        feedbackLayout = root.findViewById(R.id.feedbackLayout);
        feedbackEdit = root.findViewById(R.id.feedbackEdit);
        suggestLaterButton = root.findViewById(R.id.suggestLaterButton);
        feedbackSendButton = root.findViewById(R.id.feedbackSendButton);
    }

    /**
     * Takes effect on the scheduled rebind; executePendingBindings switches the views at once.
     */
    public void setStarMode(@Nullable Boolean starMode) {
        setVariable(BR.starMode, starMode);
    }

    @Nullable
    public Boolean getStarMode() {
        // Null until setStarMode is called.
        return variable(BR.starMode);
    }

    @Override
    protected void bind() {
        Boolean starMode = variable(BR.starMode);
        // Null counts as false, so an unset starMode shows the stars.
        boolean suggesting = starMode != null && starMode;
        starLayout.setVisibility(suggesting ? View.GONE : View.VISIBLE);
        feedbackLayout.setVisibility(suggesting ? View.VISIBLE : View.GONE);
    }
}
