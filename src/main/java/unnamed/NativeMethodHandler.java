/*
 * Dispatches named channel calls to native actions: SharedPreferences read, write and remove,
 * vetted link opening, HTML printing, image picking, text sharing, update download, app info and
 * location. Each branch either answers the ChannelReply at once or parks it in a helper field
 * (pendingPrint, pendingPick, pendingResult) or in a download thread. That parked state also makes
 * overlapping calls get a busy error. onFailure turns one-tap sign-in failures into credential
 * exceptions and posts them on the controller's executor unless the signal was cancelled.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CancellationSignal;
import android.print.PrintJob;
import android.webkit.WebView;

import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import mn.mimo.mimo_mobile.MainActivity;

/**
 * Plays two unrelated roles chosen by how it was built. onFailure reads owner and captures as a
 * sign-in controller and a CancellationSignal. handleMethodCall reads them as MainActivity and the
 * SharedPreferences behind read, write and remove.
 */
public final class NativeMethodHandler implements FailureListener, CallHandler {
    /**
     * In onFailure, 0 selects the begin-sign-in path and any other value selects the
     * sign-in-intent path. handleMethodCall never reads it.
     */
    public final int kind;
    public final Object owner;
    public final Object captures;

    @Override
    public void onFailure(Exception exception) {
        switch (this.kind) {
            case 0: {
                BeginSignInController controller = (BeginSignInController) this.owner;
                CancellationSignal signal = (CancellationSignal) this.captures;
                // Only an ApiStatusException whose status code is in interruptedCodes maps to
                // GET_INTERRUPTED. Every other exception, including non-API ones, becomes
                // GET_NO_CREDENTIALS.
                String errorType = ((exception instanceof ApiStatusException) && SignInErrorCodes.interruptedCodes.contains(((ApiStatusException) exception).status.statusCode)) ? "GET_INTERRUPTED" : "GET_NO_CREDENTIALS";
                String message = "During begin sign in, failure response from one tap: " + exception.getMessage();
                CredentialRequestException error;
                // The hash narrows the branch and equals confirms it. Any mismatch falls back to
                // CredentialUnknownException.
                switch (errorType.hashCode()) {
                    case -1567968963:
                        if (errorType.equals("GET_CANCELED_TAG")) {
                            error = new CredentialCanceledException(message);
                        } else {
                            error = new CredentialUnknownException(message);
                        }
                        break;
                    case -154594663:
                        if (errorType.equals("GET_INTERRUPTED")) {
                            error = new CredentialInterruptedException(message);
                        } else {
                            error = new CredentialUnknownException(message);
                        }
                        break;
                    case 1996705159:
                        if (errorType.equals("GET_NO_CREDENTIALS")) {
                            error = new NoCredentialsException(message);
                        } else {
                            error = new CredentialUnknownException(message);
                        }
                        break;
                    default:
                        error = new CredentialUnknownException(message);
                        break;
                }
                // A cancelled signal drops the error without reporting. Otherwise BeginSignInTask
                // carries it onto whatever executor the controller returns.
                if (!CancellationChecks.isCancelled(signal)) {
                    controller.getExecutor().execute(new BeginSignInTask(controller, error, 0));
                }
                break;
            }
            // Same mapping as case 0, but with this path's message prefix and a SignInIntentTask.
            default: {
                SignInIntentController controller = (SignInIntentController) this.owner;
                CancellationSignal signal = (CancellationSignal) this.captures;
                String errorType = ((exception instanceof ApiStatusException) && SignInErrorCodes.interruptedCodes.contains(((ApiStatusException) exception).status.statusCode)) ? "GET_INTERRUPTED" : "GET_NO_CREDENTIALS";
                String message = "During get sign-in intent, failure response from one tap: " + exception.getMessage();
                CredentialRequestException error;
                switch (errorType.hashCode()) {
                    case -1567968963:
                        if (errorType.equals("GET_CANCELED_TAG")) {
                            error = new CredentialCanceledException(message);
                        } else {
                            error = new CredentialUnknownException(message);
                        }
                        break;
                    case -154594663:
                        if (errorType.equals("GET_INTERRUPTED")) {
                            error = new CredentialInterruptedException(message);
                        } else {
                            error = new CredentialUnknownException(message);
                        }
                        break;
                    case 1996705159:
                        if (errorType.equals("GET_NO_CREDENTIALS")) {
                            error = new NoCredentialsException(message);
                        } else {
                            error = new CredentialUnknownException(message);
                        }
                        break;
                    default:
                        error = new CredentialUnknownException(message);
                        break;
                }
                if (!CancellationChecks.isCancelled(signal)) {
                    controller.getExecutor().execute(new SignInIntentTask(controller, error, 0));
                }
                break;
            }
        }
    }

    public NativeMethodHandler(Object owner, int kind, Object captures) {
        this.kind = kind;
        this.owner = owner;
        this.captures = captures;
    }

    /**
     * Reads owner as the MainActivity and captures as the backing SharedPreferences. Every branch
     * either replies, parks the reply, or ends in notImplemented. appInfo can throw
     * NameNotFoundException out of this method instead of replying.
     */
    @Override
    public void handleMethodCall(ChannelCall call, ChannelReply result) throws PackageManager.NameNotFoundException {
        MainActivity mainActivity = (MainActivity) this.owner;
        SharedPreferences nativeStore = (SharedPreferences) this.captures;
        // A missing key becomes an empty string, so read, write and remove always work on a
        // non-null key. Other methods ignore it.
        String key = (String) call.argument("key");
        if (key == null) {
            key = "";
        }
        String method = call.method;
        // Each case first matches by hash and then by name. A name that shares a hash but differs
        // falls to notImplemented.
        switch (method.hashCode()) {
            case -1418492543:
                if (!method.equals("qpayOpen")) {
                    result.notImplemented();
                    break;
                } else {
                    try {
                        String bankLink = (String) call.argument("url");
                        // A missing url parses as an empty string, whose scheme is null. It fails
                        // the allowlist and ends in the catch.
                        Uri bankUri = Uri.parse(bankLink != null ? bankLink : "");
                        // Only these schemes pass. Anything else throws into the catch, so the
                        // caller gets bank_open_failed instead of an exception.
                        if (!CollectionsKt.listOf(new String[]{"https", "khanbank", "golomt", "socialpay", "tdbbank", "tdbm", "statebank",
                                "xacbank", "most", "qpay", "mbank", "monpay", "toki", "bogdbank", "ard", "arig", "capitron",
                                "transbank"}).contains(bankUri.getScheme())) {
                            throw new IllegalArgumentException("Unsupported bank link");
                        }
                        // If no app can handle the link, startActivity throws, and that failure is
                        // caught the same way.
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", bankUri));
                        result.success(Boolean.TRUE);
                        break;
                    } catch (Exception e) {
                        result.error("bank_open_failed", "Банкны апп нээх боломжгүй.", null);
                        break;
                    }
                }
            case -956140672:
            case -956134889:
            case 1203360050:
                if (!method.equals("invoicePrint") && !method.equals("invoiceProof") && !method.equals("profileImage")) {
                    result.notImplemented();
                    break;
                } else {
                    InvoiceHelper invoiceHelper = mainActivity.invoiceHelper.get();
                    // The three methods share one helper, so this switch splits them again by
                    // name.
                    switch (method.hashCode()) {
                        case -956140672:
                            if (method.equals("invoicePrint")) {
                                String html = (String) call.argument("html");
                                String htmlDocument = html == null ? "" : html;
                                String title = (String) call.argument("title");
                                String printTitle = title == null ? "Storefront" : title;
                                // A new print is accepted only when no reply is parked and the
                                // previous PrintJob is absent or completed, cancelled or failed.
                                // Any other state reaches the busy error below.
                                if (invoiceHelper.pendingPrint == null) {
                                    PrintJob printJob = invoiceHelper.printJob;
                                    if (printJob == null ? true : printJob.isCompleted() || printJob.isCancelled() || printJob.isFailed()) {
                                        // The HTML is capped at 1,000,000 characters and must
                                        // begin with this exact, case-sensitive doctype.
                                        if (htmlDocument.length() > 1000000 || !htmlDocument.startsWith("<!DOCTYPE html>")) {
                                            result.error("print", "Баримтын бүтэц буруу.", null);
                                            break;
                                        } else {
                                            // Any WebView left from an earlier print is destroyed
                                            // before it is replaced.
                                            WebView oldView = invoiceHelper.printView;
                                            if (oldView != null) {
                                                oldView.destroy();
                                            }
                                            WebView printView = new WebView(invoiceHelper.activity);
                                            invoiceHelper.printView = printView;
                                            // The reply is parked instead of answered here. While
                                            // it stays set, later invoicePrint calls get busy.
                                            invoiceHelper.pendingPrint = result;
                                            // JavaScript, network loads and file and content
                                            // access are all turned off, so the page renders only
                                            // the given HTML string.
                                            printView.getSettings().setJavaScriptEnabled(false);
                                            printView.getSettings().setBlockNetworkLoads(true);
                                            printView.getSettings().setAllowFileAccess(false);
                                            printView.getSettings().setAllowContentAccess(false);
                                            // A missing title falls back to Storefront.
                                            printView.setWebViewClient(new PrintPageClient(invoiceHelper, printTitle));
                                            printView.loadDataWithBaseURL(null, htmlDocument, "text/html", "UTF-8", null);
                                            break;
                                        }
                                    }
                                }
                                // Reached when either gate above fails: a reply is already parked,
                                // or the last print job is still running.
                                result.error("busy", "Өмнөх хэвлэх цонхыг дуусгана уу.", null);
                                break;
                            } else {
                                result.notImplemented();
                                break;
                            }
                        case -956134889:
                            if (method.equals("invoiceProof")) {
                                // pendingPick is shared by invoiceProof and profileImage, so only
                                // one picker can be open across both methods.
                                if (invoiceHelper.pendingPick != null) {
                                    result.error("busy", "Файл сонгож байна.", null);
                                    break;
                                } else {
                                    // The reply is parked before launching, and the catch clears
                                    // it so a failed launch does not leave the helper stuck busy.
                                    invoiceHelper.pendingPick = result;
                                    try {
                                        Activity activity = invoiceHelper.activity;
                                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                                        intent.addCategory("android.intent.category.OPENABLE");
                                        intent.setType("image/*");
                                        intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png"});
                                        // Both pickers use request code 5812, so that code alone
                                        // does not tell which method asked.
                                        activity.startActivityForResult(intent, 5812);
                                        break;
                                    } catch (Exception e) {
                                        invoiceHelper.pendingPick = null;
                                        result.error("proof", "Зураг сонгох боломжгүй.", null);
                                        break;
                                    }
                                }
                            } else {
                                result.notImplemented();
                                break;
                            }
                        // Behaves the same as invoiceProof, including the proof error code.
                        case 1203360050:
                            if (method.equals("profileImage")) {
                                if (invoiceHelper.pendingPick != null) {
                                    result.error("busy", "Файл сонгож байна.", null);
                                    break;
                                } else {
                                    invoiceHelper.pendingPick = result;
                                    try {
                                        Activity activity = invoiceHelper.activity;
                                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                                        intent.addCategory("android.intent.category.OPENABLE");
                                        intent.setType("image/*");
                                        intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png"});
                                        activity.startActivityForResult(intent, 5812);
                                        break;
                                    } catch (Exception e2) {
                                        invoiceHelper.pendingPick = null;
                                        result.error("proof", "Зураг сонгох боломжгүй.", null);
                                        break;
                                    }
                                }
                            } else {
                                result.notImplemented();
                                break;
                            }
                    }
                }
                break;
            case -953675598:
                if (!method.equals("invoiceShare")) {
                    result.notImplemented();
                    break;
                } else {
                    InvoiceHelper shareHelper = mainActivity.invoiceHelper.get();
                    String text = (String) call.argument("text");
                    String invoiceText = text == null ? "" : text;
                    // Text longer than 100,000 characters is refused before any intent is built.
                    if (invoiceText.length() > 100000) {
                        result.error("share", "Баримт хэт урт.", null);
                        break;
                    } else {
                        try {
                            Activity activity = shareHelper.activity;
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra("android.intent.extra.TEXT", invoiceText);
                            // A chooser is shown so the user picks the target app. A launch
                            // failure becomes the share error.
                            activity.startActivity(Intent.createChooser(shareIntent, "Storefront баримт хуваалцах"));
                            result.success(Boolean.TRUE);
                            break;
                        } catch (Exception e3) {
                            result.error("share", "Хуваалцах боломжгүй.", null);
                            break;
                        }
                    }
                }
            case -934610812:
                if (!method.equals("remove")) {
                    result.notImplemented();
                    break;
                } else {
                    // commit writes synchronously and returns whether it succeeded, and that
                    // boolean is the reply.
                    result.success(Boolean.valueOf(nativeStore.edit().remove(key).commit()));
                    break;
                }
            case -838846263:
                if (!method.equals("update")) {
                    result.notImplemented();
                    break;
                } else {
                    AppUpdater updater = mainActivity.updater.get();
                    String url = (String) call.argument("url");
                    if (url == null) {
                        url = "";
                    }
                    String sha256Argument = (String) call.argument("sha256");
                    String sha256 = sha256Argument == null ? "" : sha256Argument;
                    Number sizeArgument = (Number) call.argument("bytes");
                    // A missing byte count becomes 0 and fails the size check below. A missing
                    // version code becomes 0 and is passed on as-is.
                    long packageSize = sizeArgument == null ? 0L : sizeArgument.longValue();
                    Number versionArgument = (Number) call.argument("version_code");
                    int version = versionArgument == null ? 0 : versionArgument.intValue();
                    // While updating is true, every update call is refused. This branch sets the
                    // flag but never clears it.
                    if (updater.updating) {
                        result.error("busy", "Update in progress", null);
                        break;
                    } else {
                        // The url must use https, the hash must be exactly 64 lowercase hex
                        // characters (uppercase fails), and the size must be 1 to 200,000,000
                        // bytes. For example, 200000000 passes and 200000001 fails.
                        if (url.startsWith("https://") && Pattern.compile("[a-f0-9]{64}").matcher(sha256).matches() && 1 <= packageSize && packageSize < 200000001) {
                            updater.updating = true;
                            // The download runs on a new thread that holds the reply, so this
                            // method returns before any answer is sent.
                            Thread updateThread = new Thread(new UpdateDownloadTask(updater, url, sha256, version, packageSize, result));
                            updateThread.start();
                            break;
                        } else {
                            result.error("update", "Invalid update metadata", null);
                            break;
                        }
                    }
                }
            case -794273169:
                if (!method.equals("appInfo")) {
                    result.notImplemented();
                    break;
                } else {
                    Context context = mainActivity.updater.get().context;
                    PackageInfo installedPackage = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // A null versionName is sent as an empty string. version_code comes from the
                    // installed package's versionCode.
                    result.success(MapsKt.mapOf(new Pair[]{new Pair("platform", "android"), new Pair("package_id", context.getPackageName()), new Pair("version", installedPackage.versionName != null ? installedPackage.versionName : ""), new Pair("version_code", installedPackage.versionCode)}));
                    break;
                }
            case -339969810:
                if (!method.equals("dealerLocation")) {
                    result.notImplemented();
                    break;
                } else {
                    DealerLocator dealerLocator = mainActivity.dealerLocator.get();
                    Activity activity = dealerLocator.activity;
                    // pendingResult doubles as the busy flag, so only one location request can be
                    // in flight.
                    if (dealerLocator.pendingResult != null) {
                        result.error("busy", "Байршил авч байна.", null);
                        break;
                    } else {
                        dealerLocator.pendingResult = result;
                        // The 15,000 ms timeout is posted before the permission check, so the wait
                        // covers any permission dialog too.
                        dealerLocator.handler.postDelayed(dealerLocator.timeoutTask, 15000L);
                        // Without the permission, the lookup waits on
                        // the outcome of request code 5813.
                        if (activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 5813);
                            break;
                        } else {
                            dealerLocator.requestLocation();
                            break;
                        }
                    }
                }
            case 3417674:
                if (!method.equals("open")) {
                    result.notImplemented();
                    break;
                } else {
                    try {
                        String link = (String) call.argument("url");
                        Uri uri = Uri.parse(link == null ? "" : link);
                        // Only https, tel, mailto and sms pass. Anything else ends as open_failed.
                        if (!CollectionsKt.listOf(new String[]{"https", "tel", "mailto", "sms"}).contains(uri.getScheme())) {
                            throw new IllegalArgumentException("Unsupported link");
                        }
                        if (Intrinsics.areEqual(uri.getScheme(), "sms")) {
                            String number = uri.getSchemeSpecificPart();
                            // Drop any query part so only the phone number is validated
                            int queryStart = StringsKt.indexOf(number, "?", 0, false);
                            // For example, sms:12345678?body=hi has the scheme-specific part
                            // 12345678?body=hi, so the number checked is 12345678.
                            String smsNumber = queryStart != -1 ? number.substring(0, queryStart) : number;
                            // The number must be 8 to 15 digits with an optional leading plus.
                            if (!Pattern.compile("\\+?[0-9]{8,15}").matcher(smsNumber).matches()) {
                                throw new IllegalArgumentException("Invalid phone");
                            }
                            String safeUri = uri.toString();
                            // Everything after the first question mark is re-parsed under a fixed
                            // https base, which lets getQueryParameter extract and decode body.
                            String query = StringsKt.substringAfter(safeUri, "?", "");
                            String body = Uri.parse("https://app.example/?".concat(query)).getQueryParameter("body");
                            if (body == null) {
                                body = "";
                            }
                            // The body is cut to at most 2000 characters.
                            String safeSmsBody = StringsKt.take(body, 2000);
                            // Only the validated number goes into the smsto URI. The body travels
                            // as an extra.
                            mainActivity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("smsto:".concat(smsNumber))).putExtra("sms_body", safeSmsBody));
                        } else {
                            // tel opens the dialer with DIAL. mailto and https open with VIEW.
                            mainActivity.startActivity(new Intent(Intrinsics.areEqual(uri.getScheme(), "tel") ? "android.intent.action.DIAL" : "android.intent.action.VIEW", uri));
                        }
                        result.success(Boolean.TRUE);
                        break;
                    } catch (Exception e4) {
                        result.error("open_failed", "Холбоос нээх боломжгүй.", null);
                        break;
                    }
                }
            case 3496342:
                if (!method.equals("read")) {
                    result.notImplemented();
                    break;
                } else {
                    // An absent key replies with null.
                    result.success(nativeStore.getString(key, null));
                    break;
                }
            case 113399775:
                if (!method.equals("write")) {
                    result.notImplemented();
                    break;
                } else {
                    SharedPreferences.Editor editor = nativeStore.edit();
                    String valueArgument = (String) call.argument("value");
                    // A missing value is stored as an empty string.
                    result.success(Boolean.valueOf(editor.putString(key, valueArgument == null ? "" : valueArgument).commit()));
                    break;
                }
            default:
                result.notImplemented();
                break;
        }
    }
}
