/* Stand-in for Google User Messaging Platform, which no registry here serves: consent is REQUIRED until the form is dismissed, then OBTAINED; answers come on the main looper. */
package com.google.android.ump;

public class FormError {
}
