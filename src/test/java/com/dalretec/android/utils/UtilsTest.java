/*
 * Checks Utils' field validators on real EditText views. On bad input a validator returns false
 * and sets an error message on the field. On good input it returns true and clears any earlier
 * error.
 */
package com.dalretec.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until RabbitApplication builds
public class UtilsTest {

    private static EditText field(String text) {
        // An EditText needs a Context; the Robolectric application serves.
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }

    @Test
    public void passwordMustBeWithinItsBoundsAndAnEarlierErrorIsCleared() {
        EditText password = field("short");
        // "short" has 5 characters, under the minimum of 8.
        assertFalse(Utils.validateNewPassWord(password, 8, 50));
        assertEquals("Password must have at least 8 characters", password.getError().toString());
        // 51 characters is one over the maximum of 50.
        assertFalse(Utils.validateNewPassWord(field("x".repeat(51)), 8, 50));

        // The same field is reused, so the null error proves the earlier one was cleared.
        password.setText("longenough");
        assertTrue(Utils.validateNewPassWord(password, 8, 50));
        assertNull(password.getError());
    }

    @Test
    public void confirmationMustMatchThePassword() {
        EditText confirm = field("secret123");
        // The error lands on the confirmation field, not on the password field.
        assertFalse(Utils.validateNewConfPassWord(field("secret124"), confirm, 8));
        assertEquals("Passwords do not match", confirm.getError().toString());
        assertTrue(Utils.validateNewConfPassWord(field("secret123"), confirm, 8));
    }

    @Test
    public void blankFieldsAreRefused() {
        // Three spaces count as empty, so the text is judged after trimming.
        EditText name = field("   ");
        assertFalse(Utils.validateUsername(name, 50));
        assertEquals("Field can't be empty", name.getError().toString());
    }

    @Test
    public void emailAndPhoneMustHaveTheirFormat() {
        assertFalse(Utils.validateUserEmail(field("user@"), 150));
        assertTrue(Utils.validateUserEmail(field("user@example.com"), 150));
        // Rejected for the space, while ten plain digits pass.
        assertFalse(Utils.validateUserPhone(field("98765 4321")));
        assertTrue(Utils.validateUserPhone(field("9876543210")));
    }
}
