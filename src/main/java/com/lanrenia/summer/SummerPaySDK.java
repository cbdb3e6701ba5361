/*
 * Connects a Cocos2d-x Lua game to Google sign-in, Facebook login and photo sharing, Google Play
 * Billing and a protection SDK. Lua calls the static entry points, which mostly hop to the Android
 * UI thread, start the platform work, and later receive answers through listeners or
 * onActivityResult. Every answer is built as a JSON object and handed, on the GL thread, to the
 * single Lua function stored in mListener. init must run first, because it sets the static
 * activity and creates the sign-in, Facebook and billing clients. The hosting activity must also
 * forward onActivityResult and onDestroy to the instance.
 */
package com.lanrenia.summer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.funtoygame.eater.foodandroid.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.netease.htprotect.HTProtect;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.tjbaobao.gitee.billing.OnGoogleBillingListener;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SummerPaySDK{
	 /**
	  * Created lazily by getInstance. Static entry points reach the instance-only state (billing
	  * utility, sign-in client, callback manager, readiness flag) through this one object.
	  */
	 private static SummerPaySDK gInstance = null;
	 private static final  String LOG_TAG = "iabv3";
	 /**
	  * Request codes that onActivityResult uses to tell the three sign-in flows apart. 9002 and
	  * 9003 continue with achievements or unlocking once sign-in has succeeded.
	  */
	 private static final int RC_SIGN_IN = 9001;
	 private static final int RC_SIGN_IN_SHOW_ARCHIVE = 9002;
	 private static final int RC_SIGN_IN_UPLOAD_ARCHIVE = 9003;
	 /**
	  * Set only by init. Every static method dereferences it, so calling any of them before init
	  * throws a NullPointerException.
	  */
	 private static Cocos2dxActivity mContext;
	 /**
	  * Holds the id last passed to unlockAchivement, so the RC_SIGN_IN_UPLOAD_ARCHIVE branch of
	  * onActivityResult can replay it after sign-in.
	  */
	 private static String curArchiveId="";
	 private GoogleBillingUtil googleBillingUtil;
	 private OnGoogleBillingListener onGoogleBillingListener;
	 /**
	  * Handle of the registered Lua callback. Zero means none is registered. Deliveries guarded by
	  * mListener>0 silently drop results while no handle is set.
	  */
	 private static int mListener=0;
	 /**
	  * Written by onSetupSuccess when billing setup finishes, and read by canMakePurchases. It
	  * stays false if init returned early because no Play Store was found.
	  */
	 private boolean readyToPurchase = false;
	 private CallbackManager mFacebookCallbackMananger;
	 private GoogleSignInClient mGoogleSignInClient;
	 public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

	
	 private static final String MERCHANT_ID = null;


	 private SummerPaySDK()
	   {
	
	   }
	
	 /**
	  * Returns the one instance, creating it on first use. The private constructor leaves every
	  * field unset, so nothing here is usable until init has run.
	  */
	 public static SummerPaySDK getInstance()
	   {
	      if( gInstance== null)
	      {
	         gInstance= new SummerPaySDK();
	         
	      }
	      return gInstance;
	   }
	 public void init(final Cocos2dxActivity context)
	 {
		 mContext=context;
		 // Requesting the ID token with the web client id is what makes acct.getIdToken() in
		 // onActivityResult non-null. The email and id scopes supply userId.
		 GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
	                .requestEmail()
	                .requestIdToken(mContext.getString(R.string.default_web_client_id))
	        		.requestId()
	                .build();

	        mGoogleSignInClient =   GoogleSignIn.getClient(context, gso);
		 
		 // This manager must see every activity result, which onActivityResult forwards to it.
		 // shareFacebook registers its share callback on the same manager.
		 mFacebookCallbackMananger = CallbackManager.Factory.create();
	     	          
		 LoginManager.getInstance().registerCallback(
				 	 mFacebookCallbackMananger,
	                 new FacebookCallback<LoginResult>() {
	                     @Override
	                     public void onSuccess(LoginResult loginResult) {
	                    	 // A successful login reaches Lua as, for example,
	                    	 // {"state":"success","loginPlatform":"facebook","type":"login","token":"…","userId":"…"}.
	                    	 final JsonObject result = Json.object()
	                    			 .add("state", "success")
	                    			 .add("loginPlatform","facebook")
	                    			 .add("type","login")
	                    			 .add("token",loginResult.getAccessToken().getToken())
	                    			 .add("userId",loginResult.getAccessToken().getUserId());
	                    	 
	                    	 
															// Facebook callbacks arrive on the UI thread, but
															// Lua functions may only be called on the Cocos GL
															// thread, so the call is posted there.
															mContext.runOnGLThread(new Runnable()
															{
																public void run()
																{
																	if( mListener>0 )
																	{
																		Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
																	}

																}
															});
	                     }

	                     @Override
	                     public void onCancel() {
	                         
	                    	 final JsonObject result = Json.object()
	                    			 .add("state", "cancel")
	                    			 .add("loginPlatform","facebook")
	                    			 .add("type","login");
	                    	 
	                    	 
															mContext.runOnGLThread(new Runnable()
															{
																public void run()
																{
																	if( mListener>0 )
																	{
																		Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
																	}

																}
															});

	                     }

	                     @Override
	                     public void onError(FacebookException exception) {

	                    	 final JsonObject result = Json.object()
	                    			 .add("state", "error")
	                    			 .add("loginPlatform","facebook")
	                    			 .add("type", "login")
	                    			 .add("message", exception.getMessage());
	                    	 
	                    	 
															mContext.runOnGLThread(new Runnable()
															{
																public void run()
																{
																	if( mListener>0 )
																	{
																		Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
																	}

																}
															});
	                     }

	                 });
	     
		 
		 // Automatic acknowledgement is switched off before the utility is built. Completion is
		 // left to the game, which calls finishTransaction to consume the purchase.
		 GoogleBillingUtil.setIsAutoAcknowledgePurchase(false);

		 // Without a Play Store, init stops here and never builds googleBillingUtil, so it stays
		 // null. onDestroy guards against that, and the billing entry points repeat this check
		 // before touching it.
		 if( !isGooglePlayInstalled(context))
		 {
			 return;
		 }
		 
		 
		 onGoogleBillingListener = new OnGoogleBillingListener() {
			 @Override
			 public void onSetupSuccess(boolean isSuccess) {
				 readyToPurchase = isSuccess;
			 }

			 @Override
			 public boolean onRecheck(String skuType, Purchase purchase, boolean isManual, boolean isAutoConsume) {
				 // Reports each pending purchase only once. Its token is added to
				 // mPurchaseTokenList when reported and removed in onConsumeSuccess. A purchase
				 // that is found again but not yet consumed is therefore not sent to Lua twice.
				 if (!googleBillingUtil.mPurchaseTokenList.contains(purchase.getPurchaseToken())) {
					 AndroidProcesses.log("检测到未处理的订单($skuType):${purchase.sku}(${getPurchaseStateTxt(purchase.purchaseState)})");
					 if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						 showToast("onProductPurchased: " + purchase.getProducts().get(0));
						 // Uses the same JSON shape as onPurchaseSuccess, so Lua handles restored
						 // and fresh purchases with one code path. Only the first product of the
						 // purchase is reported.
						 final JsonObject result = Json.object()
								 .add("state", GoogleBillingUtil.Google_Success)
								 .add("type",GoogleBillingUtil.Google_Pay)
								 .add("productId", purchase.getProducts().get(0))
								 .add("orderId", purchase.getOrderId())
								 .add("purchaseToken", purchase.getPurchaseToken())
								 .add("responseData", purchase.getPurchaseToken())
								 .add("signature", purchase.getSignature());

						 googleBillingUtil.mPurchaseTokenList.add(purchase.getPurchaseToken());

						 mContext.runOnGLThread(new Runnable() {
							 public void run() {
								 if (mListener > 0) {
									 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, result.toString());
								 }

							 }
						 });
					 }

					 if (purchase.getProducts().get(0) == "noads") {

					 }
				 }
				 // Always returns false, whatever happened to the purchase.
				 return false;
			 }

			 @Override
			 public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isAutoConsume) {
				 // Builds one entry per SKU and sends a single "products" message. A null or empty
				 // list sends nothing at all, so Lua gets no reply in that case.
				 JsonArray dataArray=Json.array();
				 boolean isFirst=false;
				 if (skuDetailsList!=null&&skuDetailsList.size() > 0) {
					 // The index runs from 1 to size and reads get(i - 1), which covers every
					 // element once.
					 for (int i = 1; i <= skuDetailsList.size(); i++) {
						 SkuDetails skuDetails = skuDetailsList.get(i - 1);
						 if (skuDetails != null) {
							 String currencyCode=skuDetails.getPriceCurrencyCode();
							 String symbol=Utils.getCurrencySymbol(currencyCode);

							 String price=skuDetails.getPrice();
							 // Removes every character that is not a digit. "$1.99" becomes "199"
							 // and "1.234,56 €" becomes "123456", so the separator is lost.
							 // displayPrice keeps the formatted text unchanged.
							 price=Pattern.compile("[^0-9]").matcher(price).replaceAll("");

							 dataArray.add(Json.object()
									 .add("productId",skuDetails.getSku())
									 .add("introductoryPrice",skuDetails.getIntroductoryPrice())
									 .add("price", price)
									 .add("currency", currencyCode)
									 .add("symbol",symbol)
									 .add("displayPrice",skuDetails.getPrice())
							 );

							 // Only the first non-null SKU's currency code and symbol are saved
							 // into Cocos2d-x user defaults. Later SKUs are assumed to share them.
							 if(!isFirst)
							 {
								 isFirst=true;
								 Cocos2dxHelper.setStringForKey("EATER_ELEX_CURRENCY_CODE",currencyCode);

								 Cocos2dxHelper.setStringForKey("EATER_ELEX_CURRENCY_SYMBOL",symbol);

							 }

						 }
					 }

					 final JsonObject result = Json.object()
							 .add("state", "success")
							 .add("products", dataArray)
							 .add("type","products");


					 mContext.runOnGLThread(new Runnable()
					 {
						 public void run()
						 {
							 if( mListener>0 )
							 {
								 Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
							 }

						 }
					 });
				 }
			 }

			 @Override
			 public void onQueryProductDetailSuccess(String skuType, List<ProductDetails> productDetailsList, boolean isAutoConsume) {
				 // Handles the ProductDetails form of the query. Its JSON uses the keys
				 // currencyCode and currencySymbol rather than the currency and symbol keys that
				 // onQuerySuccess emits.
				 JsonArray dataArray=Json.array();
				 if (productDetailsList!=null&&productDetailsList.size() > 0) {
					 for (int i = 1; i <= productDetailsList.size(); i++) {
						 ProductDetails productDetails = productDetailsList.get(i - 1);
						 if (productDetails != null) {
							 String currencyCode=productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
							 String symbol=Utils.getCurrencySymbol(currencyCode);

							 // Each entry reads the one-time offer price, which is reused for both
							 // introductoryPrice and displayPrice. The price field gets the same
							 // text with a character class stripped out.
							 String price=productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();

							 dataArray.add(Json.object()
									 .add("productId",productDetails.getProductId())
									 .add("introductoryPrice",productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice())
									 .add("price", price.replaceAll("[^\\d-\\.]",""))
									 .add("currencyCode", currencyCode)
									 .add("currencySymbol",symbol)
									 .add("displayPrice",price)
							 );

						 }
					 }

					 final JsonObject result = Json.object()
							 .add("state", "success")
							 .add("products", dataArray)
							 .add("type","products");


					 mContext.runOnGLThread(new Runnable()
					 {
						 public void run()
						 {
							 if( mListener>0 )
							 {
								 Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
							 }

						 }
					 });
				 }
			 }

			 @Override
			 public void onPurchaseCancel(String message, List<Purchase> purchases) {
				 // The cancellation message from the utility is passed to Lua under the key
				 // "code". The purchases list is not reported.
				 final JsonObject result = Json.object()
						 .add("state", "canceled")
						 .add("type",GoogleBillingUtil.Google_Pay)
				         .add("code",message)
						 ;

				 mContext.runOnGLThread(new Runnable()
				 {
					 public void run()
					 {
						 if( mListener>0 )
						 {
							 Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
						 }

					 }
				 });
			 }

			 @Override
			 public boolean onPurchaseSuccess(Purchase purchase, boolean isAutoConsume) {
				 // The product id is read before the state check because the return value needs it
				 // even when the purchase is still pending.
				 String productId=purchase.getProducts().get(0);
				 if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					 showToast("onProductPurchased: " + purchase.getProducts().get(0));
					 final JsonObject result = Json.object()
							 .add("state", GoogleBillingUtil.Google_Success)
							 .add("type",GoogleBillingUtil.Google_Pay)
							 .add("productId", purchase.getProducts().get(0))
							 .add("orderId", purchase.getOrderId())
							 .add("purchaseToken", purchase.getPurchaseToken())
							 .add("responseData", purchase.getPurchaseToken())
							 .add("signature", purchase.getSignature());

					 // Recording the token here keeps onRecheck from reporting this purchase a
					 // second time before it is consumed.
					 googleBillingUtil.mPurchaseTokenList.add(purchase.getPurchaseToken());
					 mContext.runOnGLThread(new Runnable()
					 {
						 public void run()
						 {
							 if( mListener>0 )
							 {
								 Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
							 }

						 }
					 });
				 }
				 return productId != "nodes";
			 }

			 @Override
			 public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isManual) {

				 // A failure reaches Lua without the tag or response code, only
				 // {"state":"fail","type":<Google_Pay>}.
				 final JsonObject result = Json.object()
						 .add("state", "fail")
						 .add("type",GoogleBillingUtil.Google_Pay)
						 ;

				 mContext.runOnGLThread(new Runnable()
				 {
					 public void run()
					 {


						 Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
					 }
				 });

			 }

			 @Override
			 public void onConsumeSuccess(String purchaseToken, boolean isAutoConsume) {
				 // Once consumed, a token is removed from the list. The list then holds only
				 // purchases that have been reported but not yet finished.
				 if (googleBillingUtil.mPurchaseTokenList.size() > 0) {
					 int tokenIndex = googleBillingUtil.mPurchaseTokenList.indexOf(purchaseToken);
					 if (tokenIndex >= 0) {
						 googleBillingUtil.mPurchaseTokenList.remove(tokenIndex);
					 }
				 }
			 }
		 };

	 
		 // The listener is attached before build, so setup callbacks such as onSetupSuccess
		 // already have a receiver.
		 googleBillingUtil = GoogleBillingUtil.getInstance()
				.addOnGoogleBillingListener(context, onGoogleBillingListener)
				.build(context);

	 }
	 
	 /**
	  * Checks for the Play Store package. If the package is missing, NameNotFoundException yields
	  * false. If the package exists, it counts as installed only when its label is not "Market",
	  * so a label of "Google Play Store" gives true.
	  */
	 public static boolean isGooglePlayInstalled(Context context) {
		    PackageManager pm = context.getPackageManager();
		    boolean app_installed;
		    try {
		        PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
		        String label = (String) info.applicationInfo.loadLabel(pm);
		        app_installed = (label != null && !label.equals("Market"));
		    }
		    catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		    }
		    return app_installed;
		}
	 
	 private void showToast(String msg)
	 {
	 }



	 /**
	  * Runs on the UI thread. It initialises the protection SDK and then registers the role. The
	  * game version is wrapped as JSON, e.g. version 1.2.3 gives {"GameVersion":"1.2.3"}, and
	  * userid is passed in two argument positions.
	  */
	 public static void netSDK(final String userid, final String rolename, final String charactername) {
		 mContext.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 HTProtect.init(mContext, "YOUR_HTPROTECT_APP_ID");
				 String versionName =  Cocos2dxHelper.getVersion();
				 HTProtect.setRoleInfo(mContext, userid, rolename, charactername, userid,"{\"GameVersion\":\""+versionName+"\"}" );
			 }
		 });
	 }
	 
	 /**
	  * Only records the id. The upload-archive branch of onActivityResult calls this again after
	  * sign-in.
	  */
	 public static void unlockAchivement(String ID)
	 {
		 curArchiveId=ID;

	 }
	 
	 /**
	  * Starts the Google sign-in activity. The outcome arrives later in onActivityResult under
	  * RC_SIGN_IN, and only a failure to launch is reported from here.
	  */
	 public static void userGoogleLogin()
	    {

	    	 mContext.runOnUiThread(new Runnable()
	         {
	            @Override
	            public void run()
	            {
					try {
						Intent signInIntent = SummerPaySDK.getInstance().mGoogleSignInClient.getSignInIntent();
						mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
					}catch (Exception e){
						// A missing exception message becomes "", so the JSON always carries a
						// string.
						String msg=e.getMessage();
						if(msg==null)
						{
							msg="";
						}
						final JsonObject result = Json.object()
								.add("state", "error")
								.add("loginPlatform","google")
								.add("type", "login")
								.add("message", msg);

						mContext.runOnGLThread(new Runnable()
						{
							public void run()
							{
								if( mListener>0 )
								{
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
								}

							}
						});
					}
	            }
	        });
	    }

	public static boolean isSignedIn()
	{
		// Consults the cached last account instead of contacting the service. userLogout uses it
		// to decide whether a Google sign-out is needed.
		return GoogleSignIn.getLastSignedInAccount(mContext)!= null;
	}



	public static void showAchievements()
	{
	}

	public static void showLeaderboard(String leaderboardID)
	{
	}

	public static void submitScore(String leaderboardID,int score)
	{
	}

	public static void appstoreReview()
	{
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// All three listener callbacks are empty, so whichever choice the user makes in
				// the review alert, nothing is sent back to Lua.
				XDHelper.setStoreReviewListener(new storeReviewListener() {
					@Override
					public void onClickRefuse() {
					}
					@Override
					public void onClickReview() {
					}

					@Override
					public void onClickWait() {
					}
				});
				XDHelper.showReviewAlert(mContext, true);
			}
		});
	}

	/**
	 * Logging out first makes every call start a fresh login. The result comes through the
	 * callback registered in init, once onActivityResult forwards it.
	 */
	public static void userFacebookLogin()
	{
	
		 mContext.runOnUiThread(new Runnable()
	         {
	            @Override
	            public void run()
	            {
	            	try{
	            		LoginManager.getInstance().logOut();
	            		 LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("public_profile"));
	            	}catch(Exception e)
	            	{
	            		// No message is included here, unlike the error JSON from the login
	            		// callback's onError.
	            		JsonObject result = Json.object().add("state", "error").add("loginPlatform","facebook").add("type", "login");

						mContext.runOnGLThread(new Runnable()
						{
							public void run()
							{
								if( mListener>0 )
								{
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
								}

							}
						});
	            	}
	            	
	            }
	        });
	}
	
	/**
	 * Always logs out of Facebook. Google is signed out only when a cached account exists, and
	 * that path reports isSuccess as the string "true" or "false". The platform argument is not
	 * consulted.
	 */
	public static void userLogout(final String platform)
	{

		mContext.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	LoginManager.getInstance().logOut();
                    	if( isSignedIn())
                    	{
                    		getInstance().mGoogleSignInClient.signOut().addOnCompleteListener(mContext,new OnCompleteListener<Void>()
                            {
                                @Override

                                public void onComplete(Task<Void> task)
                                {
                                    boolean isSuccess = task.isSuccessful();

                                    final JsonObject result = Json.object()
                                            .add("state", "success")
                                            .add("loginPlatform","google")
                                            .add("type","logout")
                                            .add("isSuccess",String.valueOf(isSuccess));

									mContext.runOnGLThread(new Runnable()
									{
										public void run()
										{
											if( mListener>0 )
											{
												Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
											}

										}
									});
									
                                }
                            });
                    	}else{
							final JsonObject result = Json.object()
									.add("state", "success")
									.add("type","logout")
									;


							mContext.runOnGLThread(new Runnable()
							{
								public void run()
								{
									if( mListener>0 )
									{
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
									}

								}
							});
                    		
                    	}
                    }
		});
	}
	
	/**
	 * Matching ignores case, so "Google" and "FACEBOOK" both work. Any other value does nothing
	 * and sends nothing to Lua.
	 */
	public static void userLogin(final String platform)
	{
		 if(platform.equalsIgnoreCase("google"))
		        {
		        	userGoogleLogin();
		        }else if(platform.equalsIgnoreCase("facebook"))
		        {
		        	userFacebookLogin();
		        }
	}

	public static int canMakePurchases()
	{
		// Returned as 1 or 0 rather than a boolean, for the Lua bridge.
		return getInstance().readyToPurchase?1:0;
	}

	/**
	 * Expects a JSON array of product ids, for example ["coins_100","noads"], which becomes skus =
	 * {"coins_100","noads"}. Parsing happens on the caller's thread, so malformed JSON throws
	 * there. Results come back through onQuerySuccess or onQueryProductDetailSuccess.
	 */
	public static void queryProducts(String productIDs)
	{
		final JsonArray productIdArray = Json.parse(productIDs).asArray();

		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if( !isGooglePlayInstalled(mContext))
				{
					return;
				}
				String[] skus=new String[productIdArray.size()];
				for(int i=0;i<productIdArray.size();i++)
				{
					skus[i]=productIdArray.get(i).asString();
				}
				GoogleBillingUtil billingUtil=getInstance().googleBillingUtil;
				GoogleBillingUtil.setSkus(skus,null);
				billingUtil.queryInventoryInApp(mContext);
			}
		});
	}

	/**
	 * Only the exact type "consumer" buys an in-app product, and every other value buys a
	 * subscription. The outcome arrives through onPurchaseSuccess, onPurchaseCancel or onFail.
	 */
	public static void purchage(final String productId,final String type)
	{
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if( !isGooglePlayInstalled(mContext))
				{
					final JsonObject result = Json.object()
							.add("state", "error")
							.add("type","pay")
							.add("msg", "service not available");

					mContext.runOnGLThread(new Runnable()
					{
						public void run()
						{
							if( mListener>0 )
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
							}

						}
					});

					return;
				}
				if(type.equals("consumer"))
				{
					getInstance().googleBillingUtil.purchaseInApp(mContext, productId, "","");
				}else{
					getInstance().googleBillingUtil.purchaseSubs(mContext, productId, "","");
				}
			}
		});
	}

	/**
	 * Returns the MD5 digest of the key as 32 lowercase hex characters. If MD5 is unavailable, it
	 * falls back to the decimal String.hashCode. The bytes come from the platform default charset.
	 */
	public static String hashKeyForDisk(String key) {

		String cacheKey;

		try {

			final MessageDigest mDigest = MessageDigest.getInstance("MD5");

			mDigest.update(key.getBytes());

			cacheKey = bytesToHexString(mDigest.digest());

		} catch (NoSuchAlgorithmException e) {

			cacheKey = String.valueOf(key.hashCode());

		}

		return cacheKey;

	}

	private static String bytesToHexString(byte[] bytes) {

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < bytes.length; i++) {

			// Masking with 0xFF turns a negative byte into its unsigned value: byte -1 becomes
			// 255, which gives "ff".
			String hex = Integer.toHexString(0xFF & bytes[i]);

			// Pads single-digit values so every byte takes two characters: 0x0A gives "a", which
			// becomes "0a".
			if (hex.length() == 1) {

				builder.append('0');

			}

			builder.append(hex);

		}

		return builder.toString();

	}

	/**
	 * Expects JSON such as {"type":"consumer","productId":"coins_100","accountId":"42"}. A missing
	 * type defaults to "consumer" and a missing productId to "". A non-empty accountId is passed
	 * to the billing utility only as its MD5 hex, never as raw text.
	 */
	public static void purchageMulti(final String purStr)
	{
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if( !isGooglePlayInstalled(mContext))
				{
					final JsonObject result = Json.object()
							.add("state", "error")
							.add("type","pay")
							.add("msg", "service not available");

					mContext.runOnGLThread(new Runnable()
					{
						public void run()
						{
							if( mListener>0 )
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
							}

						}
					});

					return;
				}

				final JsonObject purchaseParams = Json.parse(purStr).asObject();
				String type = purchaseParams.getString("type","consumer");
				String productId =purchaseParams.getString("productId","");
				String accountId =purchaseParams.getString("accountId","");

				if(!accountId.isEmpty())
				{
					getInstance().googleBillingUtil.setAccount(hashKeyForDisk(accountId));
				}

				if("consumer".equals(type))
				{
					getInstance().googleBillingUtil.purchaseInApp(mContext, productId, "","");
				}else{
					getInstance().googleBillingUtil.purchaseSubs(mContext, productId, "","");
				}
			}
		});
	}

	public static void restore()
	{
		
	}

	 public static void queryPurchasesInApp()
     {
         mContext.runOnUiThread(new Runnable()
         {
             public void run()
             {
				 if( !isGooglePlayInstalled(mContext))
				 {
					 return;
				 }

                 GoogleBillingUtil billingUtil=getInstance().googleBillingUtil;
                 billingUtil.queryPurchasesInApp(mContext);
             }
         });
     }


	 /**
	  * Unlike the other billing calls, this runs on the caller's thread. It consumes by product
	  * id, and a successful consume ends in onConsumeSuccess, which drops the token.
	  */
	 public static void finishTransaction(String productId)
	 {

		 if( !isGooglePlayInstalled(mContext))
		 {
			 return;
		 }

		 getInstance().googleBillingUtil.consumeAsyncInApp(mContext,productId);


	 }


	 /**
	  * Must be called from the activity's onActivityResult. Facebook login and share results are
	  * forwarded first. Google sign-in intents are then dispatched by request code.
	  */
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
		 
             if(mFacebookCallbackMananger!=null)
	            mFacebookCallbackMananger.onActivityResult(requestCode, resultCode, data);

	        if(requestCode== RC_SIGN_IN)
	        {
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				if(task!=null)
				{
					try {
						GoogleSignInAccount acct = task.getResult(ApiException.class);
						String name=acct.getDisplayName();
						String userId=acct.getId();
						// Display name can be null for some accounts, so it becomes "" and is sent
						// as both displayName and name.
						if(name==null)
						{
							name="";
						}
						String token=acct.getIdToken();

						final JsonObject	result = Json.object()
								.add("state", "success")
								.add("loginPlatform","google")
								.add("type","login")
								.add("token",token)
								.add("userId",userId)
								.add("displayName",name)
								.add("name",name);

						mContext.runOnGLThread(new Runnable()
						{
							public void run()
							{
								if( mListener>0 )
								{
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						showToast(e.getMessage());
						String message=e.getMessage();
						if(message==null)
						{
							message="";
						}
						// Every failure, including the user backing out of the sign-in screen,
						// reaches Lua as "cancel" with the exception text under "msg".
						final JsonObject result = Json.object()
								.add("state", "cancel")
								.add("loginPlatform","google")
								.add("msg", message)
								.add("type","login");
						mContext.runOnGLThread(new Runnable()
						{
							public void run()
							{
								if( mListener>0 )
								{
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result.toString());
								}

							}
						});

					}
				}
	        }else if(requestCode== RC_SIGN_IN_SHOW_ARCHIVE)
	        {
	        	// After a successful sign-in started for the achievements screen, this branch
	        	// continues by calling showAchievements.
	        	Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				if(task!=null)
				{
					try {
						GoogleSignInAccount acct = task.getResult(ApiException.class);
						if (acct != null) {
							showAchievements();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        	
	        }else if(requestCode== RC_SIGN_IN_UPLOAD_ARCHIVE)
            {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				if(task!=null)
				{
					try {
						GoogleSignInAccount acct = task.getResult(ApiException.class);
						if (acct != null) {
							// Replays the id saved in curArchiveId once sign-in succeeds.
							unlockAchivement(curArchiveId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	    }
	 
	 protected boolean hasPublishPermission() {
	        AccessToken accessToken = AccessToken.getCurrentAccessToken();
	        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	    }
	 
	  /**
	   * The JSON is parsed on the caller's thread. For "line" and "whatsapp", the image at path is
	   * sent through a generic ACTION_SEND chooser. Any other platform uses the Facebook share
	   * dialog.
	   */
	  public static void shareFacebook(String value)
	  {
		  
		  final JsonObject values = Json.parse(value).asObject();

		 
		  mContext.runOnUiThread(new Runnable()
	      {
	            @Override
	            public void run()
	            {
	            	
	            	
	            	String platform = values.getString("platform","");

	            	if(platform.equalsIgnoreCase("line")){
	            		String path = values.getString("path","");
	            		
	            		try{
		            		 // The authority must match a FileProvider declared in the manifest,
		            		 // and the path must lie inside its configured roots. Otherwise
		            		 // getUriForFile throws, and the error only appears as a toast.
		            		 Uri contentUri = FileProvider.getUriForFile(mContext.getApplicationContext(), "com.egg.foodandroid.sharing", new File(path));
		            		 Intent share = new Intent();
		            		 share.setAction(Intent.ACTION_SEND);
		            		 share.putExtra(Intent.EXTRA_STREAM, contentUri);
		            		 share.setType("image/jpeg");
		            		 mContext.startActivity(share);
		            	}catch(Exception e) {
		            		Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		            	}
	            		
	            		
	            	}else if(platform.equalsIgnoreCase("whatsapp")){
	            		String path = values.getString("path","");
	            		
	            		try{
		            		 Uri contentUri = FileProvider.getUriForFile(mContext.getApplicationContext(), "com.egg.foodandroid.sharing", new File(path));
		            		 Intent share = new Intent();
		            		 share.setAction(Intent.ACTION_SEND);
		            		 share.putExtra(Intent.EXTRA_STREAM, contentUri);
		            		 share.setType("image/jpeg");
		            		 mContext.startActivity(share);
		            	}catch(Exception e) {
		            		Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		            	}
	            		
	            		
	            	}else{
		            	ShareDialog shareDialog = new ShareDialog(mContext);
		            	if (ShareDialog.canShow(SharePhotoContent.class)) {
		            		
		            		// The callback is registered on the same manager as login, so
		            		// onActivityResult routes share results here too. These messages use
		            		// type "share".
		            		shareDialog.registerCallback(SummerPaySDK.getInstance().mFacebookCallbackMananger,
				            		new FacebookCallback<Sharer.Result>() {

									@Override
									public void onSuccess(Sharer.Result result) {
										 final JsonObject result2 = Json.object()
					                    			 .add("state", "success")
					                    			 .add("loginPlatform","facebook")
					                    			 .add("type","share");
					                    	 
					                    	 
																	mContext.runOnGLThread(new Runnable()
																	{
																		public void run()
																		{
																			if( mListener>0 )
																			{
																				Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result2.toString());
																			}

																		}
																	});
										
									}

									@Override
									public void onCancel() {
										 final JsonObject result2 = Json.object()
					                    			 .add("state", "cancel")
					                    			 .add("loginPlatform","facebook")
					                    			 .add("type", "share");
					                    	 
					                    	 
																	mContext.runOnGLThread(new Runnable()
																	{
																		public void run()
																		{
																			if( mListener>0 )
																			{
																				Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result2.toString());
																			}

																		}
																	});
										
									}

									@Override
									public void onError(FacebookException error) {
										Log.e("DEBUG",
												"Share: " + error.getMessage());
										
										 final JsonObject result2 = Json.object()
					                    			 .add("state", "error")
					                    			 .add("loginPlatform","facebook")
					                    			 .add("message", error.getMessage())
					                    			 .add("type", "share");
					                    	 
					                    	 
																	mContext.runOnGLThread(new Runnable()
																	{
																		public void run()
																		{
																			if( mListener>0 )
																			{
																				Cocos2dxLuaJavaBridge.callLuaFunctionWithString( mListener, result2.toString());
																			}

																		}
																	});
										
									}
								});
		        
		            		
		            		String path = values.getString("path","");
		            		String description = values.getString("description","");
		            		
		            		// If the file cannot be decoded, bitmap is null and no dialog opens.
		            		// No result is then sent to Lua for this share.
		            		Bitmap bitmap = BitmapFactory.decodeFile(path);
				        	SharePhoto.Builder builder = new SharePhoto.Builder();
				        	if(null!=bitmap)
				        	{
				        		SharePhoto photo = builder.setBitmap(bitmap).setCaption(description).build();
						        SharePhotoContent content = new SharePhotoContent.Builder ()
						                .addPhoto(photo)
						                .build();
					        	shareDialog.show(content);
				        	}
		            		

		            	}else{
		            		
		            		// Looks the message up by resource name at run time instead of through
		            		// a generated R constant.
		            		String notInstalledMessage = mContext.getString(XDHelper.getIdentifier(mContext, "facebook_not_installed", "string"));
		            		Toast.makeText(mContext, notInstalledMessage, Toast.LENGTH_SHORT).show();
		            	}
		            	
	            	}
	            	
	            	
	            }
	      });
	  }
	 

	  
	  public void onDestroy()
	    {
	        //destroy service with context; there is none when init found no Play Store
	        if(getInstance().googleBillingUtil!=null)
	        getInstance().googleBillingUtil.onDestroy( mContext);

	    }
	
	/**
	 * Releases any previous Lua function before storing the new handle, so only one callback is
	 * held at a time.
	 */
	public static void addScriptListener(final int listener_)
	{
		removeScriptListener();
		mListener= listener_;


	}
	/**
	 * 执行删除lua回调函数
	 */
	public static void removeScriptListener()
	{
		// The release is queued on the GL thread, and mListener is cleared there only if it still
		// holds the old handle. Example: handle 5 is registered and addScriptListener(7) runs.
		// Release of 5 is queued and mListener becomes 7. The queued task frees 5, sees 7≠5, and
		// keeps 7.
		if(mListener!=0)
		{
			final int oldListener = mListener;
			mContext.runOnGLThread(new Runnable()
	        {
	           public void run()
	           {
	        	   Cocos2dxLuaJavaBridge.releaseLuaFunction( oldListener);
	        	   if(mListener==oldListener) mListener=0;
	           }
	        });
		}
	}

	/**
	 * Maps each currency to one locale that uses it, so a symbol can be rendered the way that
	 * currency's own locale writes it.
	 */
	static class Utils{

		public  static SortedMap<Currency, Locale> currencyLocaleMap;

		static {
			// Currency does not implement Comparable, so the TreeMap needs a comparator, and this
			// one orders by ISO code. When several locales share a currency, put keeps whichever
			// locale appears last.
			currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
				public int compare(Currency c1, Currency c2) {
					return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
				}
			});
			for (Locale locale : Locale.getAvailableLocales()) {
				try {
					// Currency.getInstance throws for locales without a country, such as a bare
					// language. The catch skips those locales.
					Currency currency = Currency.getInstance(locale);
					currencyLocaleMap.put(currency, locale);
				} catch (Exception exc) {
					// Locale without a currency
				}
			}
		}

		/**
		 * Falls back to "$" when no locale uses the currency. An unknown code makes
		 * Currency.getInstance throw IllegalArgumentException, which is not caught here.
		 */
		public static String getCurrencySymbol(String currencyCode){
			String currencySymbol="$";

			Currency currency = Currency.getInstance(currencyCode);

			if(currencyLocaleMap.get(currency) != null)
			{
				System.out.println(currencyCode + ":-" + currency.getSymbol(currencyLocaleMap.get(currency)));

				try{
					currencySymbol= currency.getSymbol(currencyLocaleMap.get(currency));
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			return currencySymbol;
		}
	}



}
