/*
 * Logs in on a background worker. It first refreshes the server domains and then, unless a login
 * has already succeeded, posts uname, pwd and type to the login URL. The returned data is parsed
 * as an Account and merged into the manager. Type 1 sends the stored account's credentials, and
 * type 2 sends visitor credentials derived from the device. doInBackground runs doLogin, and
 * onPostExecute passes its result to onLoginFinished, which clears loggingIn so that login can
 * start another task.
 */
package com.ixneren.cn17k.account;

import android.text.TextUtils;

import com.ixneren.cn17k.beans.InDomain;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.utils.ApiJsonParser;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.AndroidUtil;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class LoginTask extends WorkAsyncTask {
    final AccountManager manager;
    /**
     * Filled from a network or UI exception during doLogin and cleared after each attempt.
     */
    private String errorMessage;

    LoginTask(AccountManager manager) {
        this.manager = manager;
    }

    /**
     * Returns 1 on success or when already logged in, and -1 otherwise. The domain refresh runs
     * first so that getLoginUrl can use freshly saved domains; a failed refresh is only printed,
     * and login continues with the domains already stored.
     */
    protected Integer doLogin(Void... params){
        //刷新域名
        try {
            String jsonData = ConnectUtil.get(ServerUrls.getDomainsUrl(),null);
            InDomain domain = ApiJsonParser.parseDomain(jsonData);
            if(domain != null){
                ServerUrls.saveDomains(domain);
            }
        } catch (NetErrorException e) {
            e.printStackTrace();
        }

        Integer result = -1;
        // The domain refresh above still runs on this path.
        if (manager.loggedIn) {
            result = 1;//如果已经登录成功，直接返回
            return result;
        }

        String username,password;
        int type = 1;
        // A stored account sends its own name and password, even if they are empty.
        if(manager.account != null){
            username = manager.account.getUserName();
            password = manager.account.getPassword();
            type = 1;
        }else{
            // visitor login with credentials derived from the device
            username = MD5.MD5Encode("" + (AndroidUtil.getDeviceId() + AndroidUtil.getMacAddress()).hashCode());
            password = MD5.MD5Encode(username);
            type = 2;
        }
        LogUtil.e(AccountManager.TAG,"name:" + username );
        LogUtil.e(AccountManager.TAG,"pwd:" + (TextUtils.isEmpty(password) ? "" : "******"));
        try {
            BasicNameValuePair unamePair = new BasicNameValuePair("uname",username);
            BasicNameValuePair pwdPair = new BasicNameValuePair("pwd",password);
            BasicNameValuePair loginTypePair = new BasicNameValuePair("type", String.valueOf(type));

            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(3);
            nameValuePairList.add(unamePair);
            nameValuePairList.add(pwdPair);
            nameValuePairList.add(loginTypePair);
            
            String res = ConnectUtil.post(ServerUrls.getLoginUrl(), nameValuePairList);
            LogUtil.d(AccountManager.TAG,"result1 length:" + (res == null ? 0 : res.length()));
            // When the extracted data is empty, result stays -1 with no error message.
            res = ApiJsonParser.extractData(res);
            LogUtil.d(AccountManager.TAG,"result2 length:" + (res == null ? 0 : res.length()));
            if(!TextUtils.isEmpty(res)){
                Account visitAccount = Account.fromJson(res);
                // fromJson already requires uid and uname; a token is also required, because
                // isLoggedIn depends on it.
                if(visitAccount != null && !TextUtils.isEmpty(visitAccount.getUid()) && !TextUtils.isEmpty(visitAccount.getToken())){
                    // The merge, and its broadcast, happens before loggedIn is set to true.
                    manager.updateAccount(visitAccount);
                    result = 1;
                    manager.loggedIn = true;
                }else{
                    result = -1;
                }
            }
        } catch (NetErrorException e) {
            e.printStackTrace();
            this.errorMessage = e.getMessage();
        } catch (UIErrorMsgException e) {
            e.printStackTrace();
            this.errorMessage = e.getMessage();
        }
        return result;
    }

    protected void onLoginFinished(Integer result) {
        // Cleared on every outcome, so a failed attempt never blocks later calls to login.
        manager.loggingIn = false;
        if (result == -1 && !TextUtils.isEmpty(errorMessage)) {
        }
        errorMessage = null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return doLogin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // doLogin always returns a boxed 1 or -1, so the comparison in onLoginFinished unboxes a
        // non-null value.
        Integer result = (Integer) o;
        onLoginFinished(result);
    }


}
