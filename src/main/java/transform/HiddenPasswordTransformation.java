package transform;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows the password field's text as dots, without showing the last typed character.
 */
public class HiddenPasswordTransformation extends PasswordTransformationMethod {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
