/*
 * Shows the ETC screen. It sets up a toolbar whose back arrow closes the screen. When the network
 * is up, it builds a selectEtcInfoIsExist call from ids kept in shared preferences and stores it
 * in mDefaultCall. Responses arrive in onCallApiSuccess, which handles only the one whose request
 * equals the stored call's request, parses the body as ContractListResult and acts on the status
 * code. getRefreshData must have set mDefaultCall before a success callback reads it.
 */
package com.melriza.wuliu.ui.activity.home

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ranger.utils.ELog
import com.ranger.utils.RangerUtils
import com.melriza.wuliu.R
import com.melriza.wuliu.RangerContext
import com.melriza.wuliu.RetrofitService
import com.melriza.wuliu.common.RetrofitAddCookieFactory
import com.melriza.wuliu.model.ContractListResult
import com.melriza.wuliu.ui.activity.BaseApiActivity

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class ETCShowActivity<T> : BaseApiActivity<T>(),View.OnClickListener {
    val TAG = "ETCShowActivity"
    val HOST = "http://203.0.113.10:8082/"
    /**
     * Holds the call built by getRefreshData. onCallApiSuccess compares each incoming request with
     * this call's request to pick out this screen's response.
     */
    private lateinit var mDefaultCall: Call<ResponseBody>
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_etc_info)
        val mtoolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.toolbar_title)
        val button = findViewById<Button>(R.id.bt1)
        assert(mtoolbar != null)
        mtoolbar!!.title = ""
        assert(title != null)
        title!!.text = "ETC"
        setSupportActionBar(mtoolbar)
        mtoolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back)
        mtoolbar.setNavigationOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                finishAnimActivity()
            }
        })
        // Builds the ETC query each time the activity is created. With no network only a toast is
        // shown and mDefaultCall stays unset.
        getRefreshData(this)
        button.setOnClickListener(this)
    }

    private fun getRefreshData(context : Context) {
        // 检查网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {
           // If there is no RangerContext instance, no call is built and no message is shown,
           // unlike the no-network branch.
           if(RangerContext.getInstance() != null) {
               val mRetrofit = RetrofitAddCookieFactory().getRetrofit()
               val service: RetrofitService = mRetrofit.createRetrofitService()


               // Missing preference keys fall back to 0 for both ids and to an empty string for
               // elion_usid. The uid is passed twice, as the first and the last argument.
               val mselfUId = RangerContext.getInstance().sharedPreferences.getInt("elion_uid", 0)
               val mselfpId = RangerContext.getInstance().sharedPreferences.getInt("elion_puid", 0)
               val mselfusId = RangerContext.getInstance().sharedPreferences.getString("elion_usid", "")
               ELog.e(TAG,"----dsf-s-df-----")
               mDefaultCall = service.selectEtcInfoIsExist(mselfUId,mselfpId,mselfusId,mselfUId)
           }
        }else{
            Toast.makeText(context,"当前网络不可用",Toast.LENGTH_SHORT).show()
        }
    }
    override fun onCallApiSuccess(call: Call<T>?, response: Response<T>?) {

        val trequest = mDefaultCall.request()
        // Request equality skips responses to other calls that reach the same base-class callback.
        if (trequest == call!!.request()) {

            val gson = Gson()
            val body = response!!.body() as okhttp3.ResponseBody
            try {
                // string() consumes the body, so the text is read once and kept in etcresult for
                // both logging and parsing.
                val etcresult= body.string()
                    ELog.e(TAG, "--onCallApiSuccess:" + etcresult)
                    val etcinfo = gson.fromJson(etcresult, ContractListResult::class.java)
                if (etcinfo != null) {

                    // Only -1, -5 and -98 are handled, and any other code falls through with no
                    // action. For -98 the user is sent to the login screen and the log says the
                    // account logged in elsewhere.
                    when (etcinfo.statusCode) {
                        -1 -> ELog.e(TAG, "参数错误！")
                        -5 -> ELog.e(TAG, "账号密码错误！")
                        -98 -> {
                            RangerContext.getInstance().startToLoginActivity(this@ETCShowActivity, false)
                            ELog.e(TAG, "别的地方登录！")
                        }
                    }
                }
            } catch (e: IOException) {
                // Read, null, JSON syntax and state errors are only logged, and the screen is left
                // as it is.
                e.printStackTrace()
                ELog.e(TAG, "----onCallApiFailure---" + e)
            } catch (e: NullPointerException) {
                e.printStackTrace()
                ELog.e(TAG, "----onCallApiFailure---" + e)
            }catch (e: JsonSyntaxException){
                e.printStackTrace()
                ELog.e(TAG, "----onCallApiFailure---" + e)
            }catch (e:IllegalStateException)
            {
                e.printStackTrace()
                ELog.e(TAG, "----onCallApiFailure---" + e)
            }
        }
    }

    override fun onCallApiFailure(call: Call<T>?, throwable: Throwable?) {

        }

    override fun onClick(v: View?) {

    }
}
