/*
 * Holds contact helpers that the other parsers in this package call, plus its own parser.
 * lookupContactPhoto queries phone data rows by exact display name and decodes the first row's
 * contact photo. It appends the number to the caller's builder only when exactly one row matches.
 * openSmsApp starts an smsto: view intent limited to one package. parseMessages takes sender and
 * text from the title and body lines, with separate paths for API 21 and later, then records
 * contactNumber for launchIntent.
 */
package com.torronia.screenlocker.ui.message.parsers2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torronia.screenlocker.ui.message.notification.NotificationParsers;
import com.torronia.screenlocker.ui.message.notification.util.StringUtils;
import com.torronia.screenlocker.ui.message.parsers.DeferredParser;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ContactLookupParser extends DeferredParser {

    /**
     * Used for opening SMS app
     */
    private String contactNumber = null;

    /**
     * The column order matters because rows are read by index: 0 is the photo id, 1 the contact
     * id, 2 the number.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    public ContactLookupParser() {
        super(2);
        setCategory(2);
    }

    /**
     * Returns null for a null name, a missing context or resolver, a failed query, no matching row
     * or no photo. The builder is written only on a single-row match, so callers test it for
     * emptiness.
     */
    public static Bitmap lookupContactPhoto(String name, StringBuilder number) {
        Bitmap icon = null;
        if (name == null) {
            return icon;
        }

        Context context = NotificationParsers.getContext();
        ContentResolver cr = null;
        if (context != null) {
            cr = context.getContentResolver();
        }

        Cursor cursor = null;
        if (cr == null) {
            return icon;
        }

        // A runtime failure in the query is logged and treated as no result.
        try {
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", new String[]{name},
                    null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (cursor == null) {
            return icon;
        }

        try {
            if (cursor.moveToNext()) {
                long photoId = cursor.getLong(0);
                long contactId = cursor.getLong(1);

                // Only take the number when the name matches a single entry
                if (cursor.getCount() == 1 && number != null) {
                    number.append(cursor.getString(2));
                }

                // A photo id of zero or less means there is no photo, so no stream is opened. The
                // photo is fetched through the contact's URI built from the contact id.
                if (photoId > 0) {
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            contactId);
                    try {
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                                contactUri);
                        if (input != null) {
                            // The stream is closed even when decoding throws, and a failure to
                            // close is only logged.
                            try {
                                icon = BitmapFactory.decodeStream(input);
                            } finally {
                                try {
                                    input.close();
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // Runs on every path once the query returned a cursor, including when it had no rows.
            cursor.close();
        }
        return icon;
    }

    /**
     * Returns true only when startActivity did not throw. A null context or number returns false
     * without trying. The package limits which app may handle the smsto: URI.
     */
    public static boolean openSmsApp(Context context, String packageName, String number) {
        if (context != null && number != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + number));
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected final void parseMessages(List<ParsedMessage> priorNotifications) {
        List<String> parts = getBodyLines();
        // No body lines means nothing to parse, so the parser is marked finished and the show flag
        // is left unset.
        if (parts.size() == 0) {
            markFinished();
            return;
        }
        boolean show = false;
        if (isApi21OrLater) {
            // When title and body lines are identical, the notification holds one message. Here
            // only the text after the first ": " is taken, and the sender is left as it was.
            if (getTitleLines().size() == parts.size() && getTitleLines().equals(parts)) {
                // Message only
                String text = getText3();
                if (!StringUtils.isEmpty(text)) {
                    int colon = text.indexOf(": ");
                    if (colon != -1 && colon != 0) {
                        setText(text.substring(colon + 2));
                        show = true;
                    }
                }
            } else {
                // May be list of senders or just a single message
                final String test = parts.get(getTitleLines().size());
                // Reads the body line at the index equal to the title line count. For example,
                // with two title lines and parts[2] = "Ann  hello", the sender is "Ann" and the
                // text is "hello".
                final int split = test.indexOf("  ");
                if (split != -1) {
                    final String sender = test.substring(0, split);
                    if (sender.length() > 0) {
                        setSender(sender);
                        setText(test.substring(split + 2));
                        show = true;
                    }
                }
            }
        } else {
            if (getTitleLines().size() == parts.size() && getTitleLines().equals(parts)) {
                // Message only
                show = true;
            } else {
                // May be list of senders or just a single message
                String test = getText();
                if (test.length() > 0) {
                    // A sender list is recognised by either an ASCII ", " or a full-width comma.
                    // Its second body line is then split at the first double space.
                    if (test.contains(", ") || test.contains("，")) {
                        test = parts.get(1);
                        final int split = test.indexOf("  ");
                        if (split != -1) {
                            final String sender = test.substring(0, split);
                            if (sender.length() > 0) {
                                setSender(sender);
                                setText(test.substring(split + 2));
                                show = true;
                            }
                        }
                    } else {
                        // A single conversation takes the last line of the last body part as the
                        // text and keeps the sender unchanged.
                        final String text = parts.get(parts.size() - 1);
                        final String[] split = text.split("\n");
                        setText(split[split.length - 1]);
                        show = true;
                    }
                }
            }
        }
        setShowFlag(show);
        if (show) {
            String sender = getSender();
            StringBuilder sb = new StringBuilder();
            Bitmap icon = lookupContactPhoto(sender, sb);
            String phoneNumber = sb.toString();
            if (!StringUtils.isEmpty(phoneNumber)) {
                contactNumber = phoneNumber;
            } else {
                // A number is known when the lookup matched one contact, or when the sender
                // without "+" and whitespace is all digits. In the digit case the sender is stored
                // with its original formatting.
                if (sender.startsWith("+")) {
                    sender = sender.substring(1);
                }
                sender = sender.replaceAll("\\s", "");
                if (sender.matches("\\d+")) {
                    contactNumber = getSender();
                }
            }

            if (icon != null) {
                setIcon(icon);
            }
        }
    }

    @Override
    protected final void launchIntent() {
        boolean success = false;
        if (contactNumber != null && NotificationParsers.getContext() != null) {
            success = openSmsApp(NotificationParsers.getContext(), getTitle(), contactNumber);
        }
        if (!success) {
            super.launchIntent();
        }
    }
}
