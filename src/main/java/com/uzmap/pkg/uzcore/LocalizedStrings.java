/*
 * Provides user-facing labels and error texts as public static fields, which the static
 * initializer fills once. It picks the Chinese set when the default locale's language code starts
 * with "zh" and the English set otherwise. The fields are fixed at class load, so a later locale
 * change does not affect them. The message builders at the end either check the locale on each
 * call through localized or return one fixed text.
 */
package com.uzmap.pkg.uzcore;

import java.util.Locale;

/**
 * Localization strings for Chinese and English.
 * Lang variables hold the current set of strings based on system locale.
 */
public final class LocalizedStrings {
    /**
     * Assigned only in the static block. Both branches set every field, so none is null after
     * class initialization unless something reassigns it.
     */
    public static String back;
    public static String ok;
    public static String cancel;
    public static String alert;
    public static String prompt;
    public static String confirm;
    public static String ignore;
    public static String deny;
    public static String grant;
    public static String continueLabel;
    public static String exit;
    public static String message;
    public static String pleaseWait;
    public static String ellipsis;

    public static String exitConfirmMessage;
    public static String exitTitle;
    public static String errorTitle;
    public static String resourceMissing;
    public static String configBroken;
    public static String rootBlocked;
    public static String loading;
    public static String needPrefix;
    public static String permissionsSuffix;

    public static String certProblem;
    public static String checkingTrust;
    public static String appLimited;

    public static String pullToRefreshHint;
    public static String releaseToRefreshHint;
    public static String refreshing;
    public static String lastUpdate;

    public static String chooseMailApp;
    public static String downloadAttachment;
    public static String downloadFailed;
    public static String noAppFound;

    public static String selectDate;
    public static String selectTime;

    public static String newMessage;

    /**
     * AppRuntime's background config parse uses these two as error texts: signatureTampered when
     * the signature check failed, configParseFailed for any other parse failure.
     */
    public static String signatureTampered;
    public static String configParseFailed;

    static {
        // The locale is read once here. Language codes carry no country, so every Chinese locale
        // yields "zh" whatever its region.
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        if (lang.startsWith("zh")) {
            back = "返回";
            ok = "确定";
            cancel = "取消";
            alert = "提醒";
            prompt = "提示";
            confirm = "确认";
            ignore = "忽略";
            deny = "拒绝";
            grant = "允许";
            continueLabel = "继续";
            exit = "退出";
            message = "消息";
            pleaseWait = "请稍候";
            ellipsis = "...";

            exitConfirmMessage = "确定要退出程序吗？";
            exitTitle = "退出提示";
            errorTitle = "错误提示";
            resourceMissing = "缺少必须的资源!";
            configBroken = "应用config文件损坏或不存在!";
            rootBlocked = "Root设备不允许使用本应用!";
            loading = "加载中";
            needPrefix = "需要获取您的";
            permissionsSuffix = "使用权限，请允许";

            certProblem = "该网站的安全证书有问题。";
            checkingTrust = "正在安全认证";
            appLimited = "您的应用被限制运行";

            pullToRefreshHint = "下拉可以刷新...";
            releaseToRefreshHint = "松开可以刷新...";
            refreshing = "刷新中";
            lastUpdate = "最后更新";

            chooseMailApp = "选择发送邮件程序";
            downloadAttachment = "下载附件";
            downloadFailed = "下载失败";
            noAppFound = "未找到可执行的应用";

            selectDate = "请选择日期";
            selectTime = "请选择时间";

            newMessage = "新的提醒";

            signatureTampered = "应用签名被篡改";
            configParseFailed = "无法解析config文件";
        } else {
            back = "Back";
            ok = "Ok";
            cancel = "Cancel";
            alert = "Alert";
            prompt = "Prompt";
            confirm = "Confirm";
            ignore = "Ignore";
            deny = "Deny";
            grant = "Grant";
            continueLabel = "Continue";
            exit = "Exit";
            message = "Message";
            pleaseWait = "Please wait";
            ellipsis = "...";

            exitConfirmMessage = "Exit Application?";
            exitTitle = "Exit Prompt";
            errorTitle = "Error";
            resourceMissing = "Application Broken!";
            configBroken = "Config File Was Missing!";
            rootBlocked = "Do Not Allow Jailbreak Device!";
            loading = "Loading";
            needPrefix = "need";
            permissionsSuffix = "permissions";

            certProblem = "There are problems with the security certificate for this site.";
            checkingTrust = "Checking Trusted";
            appLimited = "This application be limited";

            pullToRefreshHint = "Pull to refresh...";
            releaseToRefreshHint = "Release to refresh...";
            refreshing = "Refreshing";
            lastUpdate = "Last update";

            chooseMailApp = "Choose application";
            downloadAttachment = "Download attachment";
            downloadFailed = "Download failed";
            noAppFound = "Not find any application";

            selectDate = "Please select a date";
            selectTime = "Please select a time";

            newMessage = "A new message";

            signatureTampered = "The apk signature was tampered with";
            configParseFailed = "Parser config.xml failed";
        }
    }

    /**
     * Repeats the locale test at call time, so it follows the current default locale rather than
     * the one seen at class load.
     */
    private static String localized(String zh, String en) {
        return Locale.getDefault().getLanguage().toLowerCase().startsWith("zh") ? zh : en;
    }

    /**
     * Does not consult the locale; the same Chinese text is returned in every language.
     */
    public static String moduleUnboundMessage() {
        return "模块未绑定\n如果您使用了apploader进行调试，请在网站控制台绑定后编译正式版使用；\n如果您使用了自定义loader进行调试，请绑定模块后重新编译自定义loader即可";
    }

    /**
     * appId is concatenated as given, so a null becomes the text "null". AppRuntime passes the
     * loaded config's name here.
     */
    public static String debugIdNotFoundMessage(String appId) {
        return localized(
                "调试路径下未找到id为：\n" + appId + "\n的项目\n请确认本项目config文件中id是否与服务器端一致",
                "调试路径下未找到id为：\n" + appId + "\n的项目\n请确认本项目config文件中id是否与服务器端一致");
    }

    /**
     * Like moduleUnboundMessage, this ignores the locale; it places moduleName inside fixed text.
     */
    public static String reloadModuleUnboundMessage(String moduleName) {
        return "下拉刷新模块" + moduleName + "未绑定\n如果您使用了apploader进行调试，请在网站控制台绑定后编译正式版使用；\n如果您使用了自定义loader进行调试，请绑定模块后重新编译自定义loader即可";
    }
}
