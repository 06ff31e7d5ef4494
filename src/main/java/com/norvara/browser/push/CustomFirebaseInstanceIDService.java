/*
 * Declares a Firebase instance-ID service subclass that adds no behavior of its own.
 */
package com.norvara.browser.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomFirebaseInstanceIDService extends FirebaseInstanceIdService {

}
