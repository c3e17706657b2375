/*
 * Watches the name and description inputs during profile editing and keeps the action bar's edit
 * button in one of two states. It is STATE_EDITABLE while both inputs match the displayed name and
 * description, and STATE_EDITABLE_ENABLE once either differs. The state is switched through
 * ProfileFragment helpers, and only when it actually changes, so repeated keystrokes with the same
 * outcome make no calls.
 */
package com.melvodor.nakamap.sdk;

import android.widget.EditText;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.UIEditText;

public final class ProfileEditTextWatcher
    implements UIEditText.OnTextChangedListener
{
    final ProfileActivity.ProfileFragment fragment;
    final UIEditText nameInput;
    final TextView nameView;
    final UIEditText descriptionInput;
    final EditText descriptionView;

    public ProfileEditTextWatcher(ProfileActivity.ProfileFragment fragment, UIEditText nameInput, TextView nameView, UIEditText descriptionInput, EditText descriptionView)
    {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.nameView = nameView;
        this.descriptionInput = descriptionInput;
        this.descriptionView = descriptionView;
    }

    @Override
    public final void onTextChanged(UIEditText editText, CharSequence text)
    {
        ActionBar.Button editButton = null;
        // Nothing happens once the fragment's view is gone; without an attached activity the
        // button stays null and no state is set.
        if (this.fragment.getView() != null)
        {
            if (this.fragment.getActivity() != null)
                editButton = ((ProfileActivity)this.fragment.getActivity()).getActionBarButtonEdit();
            // unchanged text keeps the button editable only; changed text enables saving
            if ((this.nameInput.getText().toString().equals(this.nameView.getText().toString())) && (this.descriptionInput.getText().toString().equals(this.descriptionView.getText().toString())))
            {
                // For example, typing a letter into the name and deleting it again makes both
                // string comparisons equal again, so the button returns to STATE_EDITABLE.
                if ((editButton != null) && (ActionBar.Button.State.STATE_EDITABLE != editButton.getState()))
                    ProfileActivity.ProfileFragment.setButtonEditable(this.fragment, editButton);
            }
            else if ((editButton != null) && (ActionBar.Button.State.STATE_EDITABLE_ENABLE != editButton.getState()))
                ProfileActivity.ProfileFragment.setButtonEditableEnable(this.fragment, this.descriptionInput, this.nameInput, this.descriptionView, this.nameView, editButton);
        }
    }
}
