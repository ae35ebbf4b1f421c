/*
 * Static client for the app's JSON HTTP API. Each public method fills a list of form pairs,
 * usually including the logged-in user's id from UserUtils, and hands it to a private dispatcher.
 * apiRequest sends plain form requests through api, pictureParameters sends multipart uploads, and
 * the String overload of apiRequest parses a body that was already fetched. Every dispatcher turns
 * the status, msg, error_code and data envelope into a Result, lets an endpoint-specific
 * DataListener map data with JSONParser, and then runs tokenError. For cacheable Methods, api adds
 * the shared device and session pairs and reads or refreshes an MD5-keyed cache when the network
 * is missing or fails.
 */
package com.obtelor.yaoji.net;

import android.common.logger.Log;
import android.content.Intent;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.activity.LoginResult;
import com.obtelor.yaoji.activity.listener.HarassListener;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.ActivityRankingItem;
import com.obtelor.yaoji.domain.AppInitialization;
import com.obtelor.yaoji.domain.AreaCity;
import com.obtelor.yaoji.domain.BankAccountInfoItem;
import com.obtelor.yaoji.domain.Cache;
import com.obtelor.yaoji.domain.ChatBackgroundItem;
import com.obtelor.yaoji.domain.ChatPhotoSendItem;
import com.obtelor.yaoji.domain.ChatStatus;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.ConcernsLabelItem;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DecryptCoin;
import com.obtelor.yaoji.domain.EntranceFoundMark;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.domain.Enum.ForumSequence;
import com.obtelor.yaoji.domain.Enum.GoodsSellerStatus;
import com.obtelor.yaoji.domain.Enum.HomeCatTheme;
import com.obtelor.yaoji.domain.Enum.HomeLeaderboardCat;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.RankingCategory;
import com.obtelor.yaoji.domain.Enum.RankingGroupCategory;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.Enum.ShareChannel;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.domain.Enum.ShareType;
import com.obtelor.yaoji.domain.Enum.ThemeCat;
import com.obtelor.yaoji.domain.Enum.TransactionAlerts;
import com.obtelor.yaoji.domain.EventsItem_Net;
import com.obtelor.yaoji.domain.ExpvalueDetailItem;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.GiftItemInfo;
import com.obtelor.yaoji.domain.GiftsCatItem;
import com.obtelor.yaoji.domain.GiftsItem;
import com.obtelor.yaoji.domain.GoldExchangeRulesItem;
import com.obtelor.yaoji.domain.GoldRechargeOrder;
import com.obtelor.yaoji.domain.GoodsShop_IndividualInfo;
import com.obtelor.yaoji.domain.HomeForumItemDetail;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.HomeForumItemList;
import com.obtelor.yaoji.domain.HomeLeaderboardItem;
import com.obtelor.yaoji.domain.ItemTradingDetailItem;
import com.obtelor.yaoji.domain.LabelThemeBasicInfo;
import com.obtelor.yaoji.domain.LegalizeAct;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.MallInfo;
import com.obtelor.yaoji.domain.MobileFriendsAdd;
import com.obtelor.yaoji.domain.MutualCheck;
import com.obtelor.yaoji.domain.PersonalWorksItem;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.PostNewCommentItem;
import com.obtelor.yaoji.domain.PraiseDetailsItem;
import com.obtelor.yaoji.domain.RankingItem;
import com.obtelor.yaoji.domain.ReceivingInfo;
import com.obtelor.yaoji.domain.SensitiveWords;
import com.obtelor.yaoji.domain.SensitiveWordsStyle;
import com.obtelor.yaoji.domain.ShareDocItem;
import com.obtelor.yaoji.domain.SoldPersonalWorksItem;
import com.obtelor.yaoji.domain.SoldPersonalWorksItemDetail;
import com.obtelor.yaoji.domain.StartNavigationIntro;
import com.obtelor.yaoji.domain.ThemeBasicInfo_list;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.ThemeDetailInfo_PraiseItem;
import com.obtelor.yaoji.domain.ThemeDetailInfo_ReplyItem;
import com.obtelor.yaoji.domain.ThemeSlideItem;
import com.obtelor.yaoji.domain.TopicCat;
import com.obtelor.yaoji.domain.TopicCategory;
import com.obtelor.yaoji.domain.UserBGItem;
import com.obtelor.yaoji.domain.UserTaskFactory;
import com.obtelor.yaoji.domain.VerificationInfo;
import com.obtelor.yaoji.domain.VisitorItem;
import com.obtelor.yaoji.domain.WelcomePagerDate;
import com.obtelor.yaoji.utils.IphoneUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.mivador.core.json.JSONParser;
import me.mivador.core.net.FormFile;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers never create an instance. request, uploadFile and
 * getHttpClient are called unqualified and are not defined in this class, so the superclass
 * supplies the transport.
 */
public class NetAccess extends me.mivador.core.net.NetAccess {
	
	/**
	 * Shared prefix for every URL built here. The getBlur helpers also cut exactly HOST.length()
	 * characters from an incoming image URL, so changing this value changes how much those helpers
	 * strip.
	 */
	private static final String HOST			= "http://api.app-host.example/";
	private static final String BASE 		    = HOST + "api/";
	private static final String BASE_V2 		= HOST + "apiv2/";
    /**
     * Prefix joined to each relative Method value in api and to the uri argument of both upload
     * helpers. It has the same value as BASE_V2. A Method value that already starts with http
     * bypasses it, but only inside api.
     */
    private static final String API_V1          = HOST + "apiv2/";


	/** 渠道编号 */
	private static final String CHANNEL_CAT = "android";
	/** 浏览平台 */
	private static final String PLATFORM_CAT= "android";
	/** App Verion 版本号 */
	private static final String VERSION_CODE = "2.0.2";

	
	/**
	 * Keys of the response envelope read by all three parsers. STATUS and MESSAGE must be present,
	 * because getInt and getString throw otherwise and the call ends as Result.error(). ERROR_CODE
	 * and DATA are optional and are checked with has before use.
	 */
	private static final String STATUS		= "status";
	private static final String MESSAGE		= "msg";
	private static final String DATA		= "data";
	private static final String ERROR_CODE  = "error_code";
	private static final String STORE_LEVEL = "store_level";


    /** 头像 */
    public static final String AVATAR_URL_FORMAT  = HOST + "avatar/show/uid/%s";
    /** 支付 */
    public static final String PAYMENT_URL = HOST + "payment/alipay/paywap?order_id=%s";
    /**
     * Fixed web pages under HOST that callers open as they are. Unlike getWebUrl, no platform
     * suffix is appended to them.
     */
    public static final String WEB_ABOUT_US = HOST + "service/aboutus";
    public static final String WEB_DISCLAIMER = HOST + "service/duty";
    public static final String WEB_GOODS_BUYERS_RULE = HOST + "/service/products/pro_made_buy";
    public static final String WEB_GOODS_SELLER_RULE = HOST + "/service/products/pro_made_sell";
    public static final String WEB_SUBSCRIBE_RULES = HOST + "service/products/pro_made";
    public static final String WEB_USER_AGREEMENT = HOST + "service/agreement";
    public static final String WEB_USER_GET_EXP = HOST + "service/exp/";
    public static final String WEB_USER_LEGALIZE_CAT = HOST + "service/certify";
    public static final String WEB_USER_REGISTRATION = HOST + "service/regist";
    public static final String WEB_USER_RULES = HOST + "service/rules/android";
    public static final String WEB_USER_TRAINING = HOST + "service/usage";
    /** 模糊图片 */
    public static final String BLUR_IMAGE_URL_50 = HOST + "imgconvert/gs?p1=40&p2=30&r=%s";
    /**
     * The three blur templates differ only in their p1 and p2 query values. %s receives the image
     * path relative to HOST, filled by the matching getBlur helper below.
     */
    public static final String BLUR_IMAGE_URL = HOST + "imgconvert/gs?p1=80&p2=80&r=%s";
    public static final String BLUR_IMAGE_URL_100 = HOST + "imgconvert/gs?p1=100&p2=100&r=%s";
    
    /**
     * 生成Web连接(HTTP), 末尾追加平台标识
     * 1. options 接口路径，例如 service/aboutus
     */
    public static String getWebUrl(String options) {
    	// Plain concatenation with no separator added, so options should end with a slash for the
    	// suffix to form its own path segment. For example, options service/exp/ gives HOST +
    	// service/exp/android, while service/aboutus would give HOST + service/aboutusandroid.
    	return HOST + options + PLATFORM_CAT;
    }
    
    /**
     * Drops the first HOST.length() characters of url and puts the rest into the r value of
     * BLUR_IMAGE_URL_50. url is expected to start with HOST: HOST + upload/a.jpg yields the
     * template with r=upload/a.jpg. A url shorter than HOST throws
     * StringIndexOutOfBoundsException.
     */
    public static String getBlurImageUrl50(String url) {
    	return String.format(BLUR_IMAGE_URL_50, url.substring(HOST.length()));
    }
    
    /**
     * Same prefix stripping as getBlurImageUrl50, but fills BLUR_IMAGE_URL. A url that does not
     * start with HOST still loses that many leading characters.
     */
    public static String getBlurImageUrl(String url) {
    	return String.format(BLUR_IMAGE_URL, url.substring(HOST.length()));
    }
    
    /**
     * Same prefix stripping again, filling BLUR_IMAGE_URL_100.
     */
    public static String getBlur100ImageUrl(String url) {
    	return String.format(BLUR_IMAGE_URL_100, url.substring(HOST.length()));
    }
    
    /**
     * Per-endpoint callback that the dispatchers call with the Result under construction and the
     * whole envelope object, not just data. Implementations read DATA themselves and store the
     * mapped value with setData. Passing a null listener leaves the Result without data, carrying
     * only status, message and error code.
     */
    interface DataListener {
		void bind(Result result, JSONObject json);
	}
    
    /**欢迎页广告图片*/	
	    public static Result introData() {
	
		// No request pairs of its own. api still appends version, user_token, platform, channel
		// and device_id before sending.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		
		return apiRequest(Method.introData, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// data must be a JSON object here, because optJSONObject yields null for an array
				// or a missing key.
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), WelcomePagerDate.class));
			}
		});
		
	}
	
    
	//查询令牌是否过期 
	public static Result TokenValidation() {
		
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// Only uid is added here. The token itself is appended later by api from
		// UserUtils.userToken(). There is no listener, so the Result carries status, message and
		// error code only, and a token error code still reaches tokenError and its broadcast.
		parameters.add(new BasicNameValuePair("uid",loginUserId()));
		
		return apiRequest(Method.TokenValidation, parameters);
		
	}
	
	/**初始化APP启动页*/
		public static Result initStartNavigationIntro(String data) {
		
		// No network is involved. data is treated as a complete envelope string and parsed by the
		// String overload of apiRequest, so a null string gives Result.error() and a string
		// without status or msg fails the same way.
		return apiRequest(data, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), StartNavigationIntro.class));
			}
		});
		
	}
		/*获取解密的选项币数值*/
		public static Result<List<DecryptCoin>> getDecryptCoin() {
			// Passes null parameters. api replaces null with a fresh list before appending the
			// shared pairs, so the request still carries version, token, platform, channel and
			// device id.
			return apiRequest(Method.getDecryptCoin, null, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					try{
						// data is expected to be an array. optString renders each element as text
						// before Integer.valueOf, so a data array ["5", 10] gives DecryptCoin(5)
						// then DecryptCoin(10). If data is not an array, jsonArray is null. The
						// resulting NullPointerException is not caught here and ends in
						// apiRequest's catch, which returns Result.error().
						JSONArray jsonArray = json.optJSONArray(DATA);
						int len = jsonArray.length();
						List<DecryptCoin> ret = new ArrayList<DecryptCoin>();
						for(int i = 0; i < len; i ++){
							ret.add(new DecryptCoin(Integer.valueOf(jsonArray.optString(i))));
						}
						result.setData(ret);
					}catch(NumberFormatException e){
						Result.error("Integer.valueOf error");
						e.printStackTrace();
					}
				}
			});
	    }
	//1.模块：系统/初始化聊天背景 
			public static Result initChatBackground(List<BasicNameValuePair> parameters) {
				
				// Callers may pass null. A fresh list is created so the method's own pairs can be
				// appended; a non-null list is used and grown in place.
				if (parameters == null) {
					parameters = new ArrayList<BasicNameValuePair>();
				}
				return apiRequest(Method.initChatBackground, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						// Expects data to be an array; each element becomes one
						// ChatBackgroundItem.
						result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ChatBackgroundItem.class));
						
					}
				});
				
			}
			
			//1.模块：系统/屏蔽验证
			public static Result<MutualCheck> checkMutual(String uid, String match_uid) {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				// Both ids come from the caller rather than from loginUserId. match_uid is sent
				// under the key match_id. checkChatStatus sends the same two pairs to a different
				// Method.
				parameters.add(new BasicNameValuePair("uid", uid));
				parameters.add(new BasicNameValuePair("match_id",match_uid));
				return apiRequest(Method.mutual_check, parameters, new DataListener() {

					@Override
					public void bind(Result result, JSONObject json) {
						result.setData(JSONParser.toObject(json.optJSONObject(DATA), MutualCheck.class));
					}
				});
			}
		
		//2.模块：系统/上传通讯录
				public static Result ContactUpload(String contact) {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					// The whole contact payload goes out as the single value contacts, so its
					// format is decided by the caller. The reply maps to one MobileFriendsAdd
					// object.
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("contacts",contact));
					
					return apiRequest(Method.ContactUpload, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toObject(json.optJSONObject(DATA), MobileFriendsAdd.class));
						}
					});
					
				}
			//2.模块：系统/检测是否存在
				public static Result FindFriend(String contact) {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					// contact is sent as search_uid. A found user comes back as a single
					// ConcernsListItem object, not a list.
					parameters.add(new BasicNameValuePair("search_uid",contact));
					
					return apiRequest(Method.FindFriend, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toObject(json.optJSONObject(DATA), ConcernsListItem.class));
						}
					});
					
				}
			
		//2.模块：系统/客户端初始化
			public static Result InitConfig() {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				
				return apiRequest(Method.InitConfig, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						result.setData(JSONParser.toObject(json.optJSONObject(DATA), AppInitialization.class));
					}
				});
				
			}
		 //敏感词汇
			    public static Result initSensitiveWords() {
			
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				return apiRequest(Method.getSensitiveWords, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						// data is mapped as one SensitiveWordsStyle object.
						// getEventsItemInfoComment() with no arguments calls the same Method but
						// maps data as a list of SensitiveWords.
						result.setData(JSONParser.toObject(json.optJSONObject(DATA), SensitiveWordsStyle.class));
					}
					
				});
				
			}
		//2.模块：系统/获取银行账号
					public static Result InitBankAccountInfo() {
						
						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						parameters.add(new BasicNameValuePair("uid", loginUserId()));
						return apiRequest(Method.InitBankAccountInfo, parameters, new DataListener() {
							
							@Override
							public void bind(Result result, JSONObject json) {
								// Returns all of the logged-in user's accounts as a list of
								// BankAccountInfoItem, so an empty array gives an empty list.
								result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), BankAccountInfoItem.class));
							}
						});
						
						
					}
			//2.模块：系统/修改银行帐号
					public static Result BankAccountInfoUpdate(String id, String type,String account,String username,String mobile,String vcode) {
						
						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						// All seven pairs are always added, whatever their values. id names the
						// stored account to change, and the mobile and vcode pairs travel with it.
						// No listener is passed, so success is read from the status only.
						parameters.add(new BasicNameValuePair("uid", loginUserId()));
						parameters.add(new BasicNameValuePair("id",id));
						parameters.add(new BasicNameValuePair("type",type));
						parameters.add(new BasicNameValuePair("account",account));
						parameters.add(new BasicNameValuePair("name",username));
						parameters.add(new BasicNameValuePair("mobile",mobile));
						parameters.add(new BasicNameValuePair("vcode",vcode));
						
						return apiRequest(Method.BankAccountInfoUpdate, parameters);
						
						
					}
			//2.模块：系统/设置默认银行账号
					public static Result BankAccountInfoSetDef(String id) {
						
						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						parameters.add(new BasicNameValuePair("uid", loginUserId()));
						parameters.add(new BasicNameValuePair("id",id));
						return apiRequest(Method.BankAccountInfoSetDef, parameters);
						
						
					}
			//2.模块：系统/删除账号
					public static Result BankAccountInfoDelete(String id) {
						
						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						parameters.add(new BasicNameValuePair("uid", loginUserId()));
						parameters.add(new BasicNameValuePair("id",id));
						return apiRequest(Method.BankAccountInfoDelete, parameters);
						
						
					}
			
		//2.模块：系统/屏蔽检测
			public static Result<ChatStatus> checkChatStatus(String uid, String match_uid) {
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("uid", uid));
				parameters.add(new BasicNameValuePair("match_id",match_uid));
				// Sends the same uid and match_id pairs as checkMutual, but to checkChatStatus,
				// and maps data to ChatStatus instead of MutualCheck.
				return apiRequest(Method.checkChatStatus, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						result.setData(JSONParser.toObject(json.optJSONObject(DATA), ChatStatus.class));						
					}
				});
			}
			
		/** 发现页面/标签分类统计 */
		    public static Result EntranceFound_ItemMark() {
			
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			// No pairs of its own; the reply maps to one EntranceFoundMark object.
			return apiRequest(Method.EntranceFound_ItemMark, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), EntranceFoundMark.class));
					
				}
			});
			
		}
		 //标签查询/标签列表
		/**
		 * 标签查询 由传入的标签字符 tagname 查询标签，为空时查询全部
		 * */
		public static Result getLabel(String tagname) {
			
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			if (!StringUtils.isEmpty(tagname)) {
				parameters.add(new BasicNameValuePair("tagname", tagname));
			}
			return apiRequest(Method.getLabel, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), PostLabel.class));
				}
			});
			
		}
         //2.模块：系统/验证码
		//获取验证码
				public static Result getCode(String phoneNo, CodeType type) {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("mobile", phoneNo));
					// type.getName() is sent as the type pair. The reply's data object maps to
					// VerificationInfo.
					parameters.add(new BasicNameValuePair("type", type.getName()));
					return apiRequest(Method.getCode, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toObject(json.optJSONObject(DATA), VerificationInfo.class));
							
						}
					});
					
				}
						//验证码验证
						public static Result checkCode(String phoneNo, CodeType type,String vcode) {
							
							List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
							parameters.add(new BasicNameValuePair("mobile", phoneNo));
							parameters.add(new BasicNameValuePair("type", type.getName()));
							parameters.add(new BasicNameValuePair("vcode", vcode));
							// Sends the same mobile and type as getCode, plus the entered vcode.
							// No data is mapped, so callers test the Result status.
							return apiRequest(Method.checkCode, parameters);
							
						}
		/** 获取账户信息 */

		    public static Result<AccountInfo> getAccountInfo(final String uid) {
			
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			// Looks the account up by uid. getAccountInfoByMobile uses the same Method with a
			// mobile pair instead.
			parameters.add(new BasicNameValuePair("uid", uid));
			return apiRequest(Method.getAccountInfo, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
				}
			});
			
		}
		    
		    /**
		     * Same Method and mapping as getAccountInfo, but identifies the account by mobile
		     * number instead of uid.
		     */
		    public static Result<AccountInfo> getAccountInfoByMobile(final String mobile) {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("mobile", mobile));
				return apiRequest(Method.getAccountInfo, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
					}
				});
				
			}
		
		//1.个人主页/个人中心详情
		public static Result<AccountInfo> personalHomeDetail(String prof_id) {
			
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			// uid is always the logged-in user and prof_id is the profile being viewed. The reply
			// maps to AccountInfo, like getAccountInfo.
			parameters.add(new BasicNameValuePair("uid",loginUserId()));
			parameters.add(new BasicNameValuePair("prof_id", prof_id));
			
			return apiRequest(Method.personal_home_detail, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
				}
			});
			
		}
			    
			    
		    
		//初始化分享文档 
			public static Result<ShareDocItem> initShareDoc(ShareType shareType, ShareChannel shareCat, PostType themeType, String post_id) {
					
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("uid",loginUserId()));
				// type and channel are always sent. post_type and post_id are sent only when
				// given, so a share that is not about a post can pass a null themeType and an
				// empty post_id.
				parameters.add(new BasicNameValuePair("type", shareType.getName()));
				parameters.add(new BasicNameValuePair("channel", shareCat.getName()));
				if (themeType != null) {
					parameters.add(new BasicNameValuePair("post_type", themeType.getMark()));
				}
				if (!StringUtils.isEmpty(post_id)) {
					parameters.add(new BasicNameValuePair("post_id", post_id));
				}
					return apiRequest(Method.initShareDoc, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toObject(json.optJSONObject(DATA), ShareDocItem.class));
						}
					});
			}
			
			
			//分享中心
				public static Result initShareCG(String share_id) {
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid",loginUserId()));
					// The share id goes out under the short key sid. No data is mapped.
					parameters.add(new BasicNameValuePair("sid", share_id));
						return apiRequest(Method.initShareCG, parameters);
				}
				
				
					//点赞列表
						public static Result initAccountPraiseList(String prof_id, List<BasicNameValuePair> parameters) {
							if (parameters == null) {
								parameters = new ArrayList<BasicNameValuePair>();
							}
							// The caller's list is appended to, not copied. A list reused for the
							// next page already holds uid and prof_id from the previous call, plus
							// the pairs api added.
							parameters.add(new BasicNameValuePair("uid",loginUserId()));
							parameters.add(new BasicNameValuePair("prof_id", prof_id));
								return apiRequest(Method.initAccountPraiseList, parameters, new DataListener() {
									
									@Override
									public void bind(Result result, JSONObject json) {
										result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo_PraiseItem.class));
									}
								});
						}
						
						
					
		//1.个人主页/权限设置
				public static Result permissionSettings(String auz_type,String auz_value){
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					// Uses login_uid rather than uid for the current user. auz_type and auz_value
					// are passed through unchanged.
					parameters.add(new BasicNameValuePair("login_uid",loginUserId()));
					parameters.add(new BasicNameValuePair("auz_type", auz_type));
					parameters.add(new BasicNameValuePair("auz_value",auz_value));
					
					return apiRequest(Method.PermissionSettings, parameters);
				}
				
		//1.模块：帐户中心/实名认证
			public static Result userLegalizeAct() {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				return apiRequest(Method.user_legalize_act, parameters, new DataListener() {

					@Override
					public void bind(Result result, JSONObject json) {
						// data maps to one LegalizeAct object; the request carries only the shared
						// pairs added by api.
						result.setData(JSONParser.toObject(json.optJSONObject(DATA), LegalizeAct.class));
					}
				});
				
			}
				//帐户中心-实名认证
				public static Result userLegalize(String pictureKey,String[] pictures,String realname, String cid, String mobile,String addr) {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					// Multipart requests bypass api. The multi-file helper adds nothing itself, so
					// channel, platform, user_token, version and device_id are added here by hand.
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("realname", realname));
					parameters.add(new BasicNameValuePair("cid", cid));
					parameters.add(new BasicNameValuePair("mobile", mobile));
					parameters.add(new BasicNameValuePair("addr", addr));
					parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
					parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
					parameters.add(new BasicNameValuePair("user_token", getUserToken()));
					parameters.add(new BasicNameValuePair("version", VERSION_CODE));
					parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
					// mac_addr is added only when Wi-Fi is both connected and switched on.
					if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
						parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
					}
					// Each path in pictures becomes one file field named pictureKey followed by
					// its 1-based index. There is no listener, so only status and message come
					// back.
					return pictureParameters(pictureKey,pictures, Method.user_legalize.getValue(), parameters, null);
				}
		
		//1.模块：帐户中心/第三方绑定账号或更换绑定帐号
			    public static Result openidBind(String platform,String token,String refresh_token,String openid) {
			
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					// This pair is already named platform, so api does not add platform=android.
					// The third-party platform name therefore reaches the server unchanged.
					parameters.add(new BasicNameValuePair("platform", platform));
					parameters.add(new BasicNameValuePair("token", token));
					parameters.add(new BasicNameValuePair("refresh_token", refresh_token));
					parameters.add(new BasicNameValuePair("openid", openid));
					return apiRequest(Method.openidBind, parameters);
					
			}
			//1.模块：帐户中心/解除第三方绑定帐号
				public static Result unbind(String platform) {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid",loginUserId()));
					// Same platform override as openidBind. The platform name alone selects which
					// binding is removed.
					parameters.add(new BasicNameValuePair("platform",platform));
					return apiRequest(Method.unbind, parameters);
					
				}
		//1.模块：帐户中心/修改绑定手机号
					public static Result mobileBind(String mobile,String code) {
						
						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						parameters.add(new BasicNameValuePair("uid", loginUserId()));
						parameters.add(new BasicNameValuePair("mobile", mobile));
						// The verification code goes out as code here, unlike the vcode key used
						// by checkCode and forgotPassword.
						parameters.add(new BasicNameValuePair("code", code));
						return apiRequest(Method.mobileBind, parameters);
						
					}
		//1.模块：帐户中心/获取城市列表
			public static Result getAreaCity() {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				return apiRequest(Method.get_city, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						// data array maps to a list of AreaCity; no request pairs beyond the
						// shared ones.
						result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), AreaCity.class));
					}
				});
				
		}
		//1.模块：帐户中心/背景图获取
			public static Result getSystemBackground(List<BasicNameValuePair> parameters) {
					
					// parameters may be null here, because api creates a list when it is.
					return apiRequest(Method.getSystemBackground, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), UserBGItem.class));
						}
					});
					
			}
			
		/** 账户中心/设置支付宝信息 */
			    public static Result editingAlipayInfo(String alipay, String alipay_name, String mobile, String vcode) {
			
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				// Sends the Alipay account, name, mobile and a verification code together. No data
				// is mapped.
				parameters.add(new BasicNameValuePair("uid", loginUserId()));
				parameters.add(new BasicNameValuePair("alipay", alipay));
				parameters.add(new BasicNameValuePair("alipay_name", alipay_name));
				parameters.add(new BasicNameValuePair("mobile", mobile));
				parameters.add(new BasicNameValuePair("vcode", vcode));
				return apiRequest(Method.editingAlipayInfo, parameters);
				
			}	
	
				/**
				 * No login guard, unlike getConsigneeInfo. The four recv fields are always sent,
				 * and getConsigneeInfo reads them back as ReceivingInfo.
				 */
				public static Result editingConsigneeInfo(String recvname, String recvaddr, String recvtel, String recvzip) {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair(	"uid", 		loginUserId()));
	                parameters.add(new BasicNameValuePair(	"recvname", recvname));
	                parameters.add(new BasicNameValuePair(	"recvaddr", recvaddr));
	                parameters.add(new BasicNameValuePair(	"recvtel", 	recvtel));
	                parameters.add(new BasicNameValuePair(	"recvzip", 	recvzip));        
	                return apiRequest(Method.modifyReceivingInfo, parameters);
				}
			//1. 获取收货信息: 实物商品交易 - 收货信息
	                public static Result getConsigneeInfo() {
	                	
	                	Result result = null;
	                	// Without a logged-in id, the Result is built locally with an error
	                	// message and no request is made. The same guard opens most methods that
	                	// follow.
	                	if(StringUtils.isEmpty(loginUserId())) {
							result = Result.error("未获取到登陆账户信息");
						} else {
							List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
							parameters.add(new BasicNameValuePair("uid", loginUserId()));
							result = apiRequest(Method.initReceivingInfo, parameters, new DataListener() {
								
								@Override
								public void bind(Result result, JSONObject json) {
									result.setData(JSONParser.toObject(json.optJSONObject(DATA), ReceivingInfo.class));
								}
							});
						}
	                	return result;
	                }
			    /** 交易商城 */
	          	    public static Result initEntranceFound_Mall(List<BasicNameValuePair> parameters) {
	          	    	
	          	    	Result result = null;
	          	    	if (StringUtils.isEmpty(loginUserId())) {
	          	    		result = Result.error("未获取到登陆账户信息");
	          	    	} else {
	          	    		if (parameters == null) {
	          	    			parameters = new ArrayList<BasicNameValuePair>();
	          	    		}
	          	    		parameters.add(new BasicNameValuePair("uid", loginUserId()));
	          	    		// The reply maps to a single MallInfo object. getPersonalWorksList
	          	    		// sends the same Method with a seller_id pair and maps data as a list
	          	    		// instead.
	          	    		result = apiRequest(Method.initGoodsMall, parameters, new DataListener() {
								
								@Override
								public void bind(Result result, JSONObject json) {
									result.setData(JSONParser.toObject(json.optJSONObject(DATA), MallInfo.class));
								}
							});
	          	    	}
	          	    	
	          	        return result;
	          	    }
	          	    
					/** 某人交易商品记录 */
					public static Result goodsShop_SalesRecord(String seller_id, SaleStatus status, List<BasicNameValuePair> parameters) {
						
						Result result = null;
						if (StringUtils.isEmpty(loginUserId())) {
							result = Result.error("未获取到登陆账户信息");
						} else {
							if (parameters == null) {
								parameters = new ArrayList<BasicNameValuePair>();
							}
							// login_uid carries the viewer and uid the seller whose sales are
							// listed. status.getStatus() supplies the filter value.
							parameters.add(new BasicNameValuePair("login_uid", loginUserId()));
							parameters.add(new BasicNameValuePair("uid", seller_id));
							parameters.add(new BasicNameValuePair("status", status.getStatus()));
							result = apiRequest(Method.goodsShop_SalesRecord, parameters, new DataListener() {
								
								@Override
								public void bind(Result result, JSONObject json) {
									result.setData(JSONParser.toObject(json.optJSONObject(DATA), GoodsShop_IndividualInfo.class));
								}
							});
						}
						
						return result;
					}
					
					/** 商品某一状态列表 */
					public static Result initSellerGoodsList(GoodsSellerStatus status, List<BasicNameValuePair> parameters) {
						
						Result result = null;
						if (StringUtils.isEmpty(loginUserId())) {
							result = Result.error("未获取到登陆账户信息");
						} else {
							if (parameters == null) {
								parameters = new ArrayList<BasicNameValuePair>();
							}
							parameters.add(new BasicNameValuePair("uid",loginUserId()));
							// status.getName() selects which group of the seller's goods is
							// listed. Items map to ConcernsGoodsItem, as in the buyer list.
							parameters.add(new BasicNameValuePair("status", status.getName()));
							
							result = apiRequest(Method.initSellerGoodsList, parameters, new DataListener() {
								
								@Override
								public void bind(Result result, JSONObject json) {
									result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsGoodsItem.class));
								}
							});
						}
						
						return result;
					}
					
					public static Result initBuyerGoodsList(List<BasicNameValuePair> parameters) {
						
						Result result = null;
						if (StringUtils.isEmpty(loginUserId())) {
							result = Result.error("未获取到登陆账户信息");
						} else {
							if (parameters == null) {
								parameters = new ArrayList<BasicNameValuePair>();
							}
							// Only uid is added. Any paging pairs must already be in the caller's
							// list.
							parameters.add(new BasicNameValuePair("uid", loginUserId()));
							
							result = apiRequest(Method.initBuyerGoodsList, parameters, new DataListener() {
								
								@Override
								public void bind(Result result, JSONObject json) {
									result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsGoodsItem.class));
								}
							});
						}
						
						return result;
					}	          	    
					
					
					/** 社区: 修改用户商城通知标识 @卖家 */
					public static Result mallNoticeSetting(String notice) {
						
						Result result = null;
						if (StringUtils.isEmpty(loginUserId())) {
							result = Result.error("未获取到登陆账户信息");
						} else {	
							List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
							parameters.add(new BasicNameValuePair("uid", loginUserId()));
							parameters.add(new BasicNameValuePair("notice", notice));
							// Sends the new notice value for the logged-in user. No data is
							// mapped.
							result = apiRequest(Method.mallNoticeSetting, parameters);
						}
						return result;
					}					
					    
						/** 购买者提出需求（购买商品）（求商品） */
						public static Result goodsShop_SalesRecord(String seller_id,  String made_desc) {
							
							// Shares its name with the listing method above, but Java picks this
							// overload for two String arguments. It posts a buyer request to
							// subscribeGoods, with buyer_id taken from the login.
							Result result;
							if (StringUtils.isEmpty(loginUserId())) {
								result = Result.error("未获取到登陆账户信息");
							} else {
								
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();								
								parameters.add(new BasicNameValuePair("buyer_id", loginUserId()));
								parameters.add(new BasicNameValuePair("seller_id", seller_id));
								parameters.add(new BasicNameValuePair("made_desc", made_desc));
								result = apiRequest(Method.subscribeGoods, parameters);
							}
							return result;
						}						
						
						/** 卖家接受需求（卖家求购）	 */
						public static Result acceptSubscribeGoods(String id, String price) {
							
							Result result;							
							if (StringUtils.isEmpty(loginUserId())) {
								result = Result.error("未获取到登陆账户信息");
							} else {
								
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
								parameters.add(new BasicNameValuePair("uid", loginUserId()));
								parameters.add(new BasicNameValuePair("id", id));
								parameters.add(new BasicNameValuePair("price", price));
							
								// Text-only acceptance. The overload with pictures sends the same
								// id and price to the same Method as a multipart upload.
								result = apiRequest(Method.acceptSubscribeGoods, parameters);
							}
							
							return result;
						}						
				
						/** 卖家接受需求（卖家求购，带图片） */
						public static Result acceptSubscribeGoods(String id, String price,String[] pictures, String inventory) {
							
							Result result;							
							if (StringUtils.isEmpty(loginUserId())) {
								result = Result.error("未获取到登陆账户信息");
							} else {
								
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
								parameters.add(new BasicNameValuePair("uid", loginUserId()));
								parameters.add(new BasicNameValuePair("id", id));
								parameters.add(new BasicNameValuePair("price", price));
								// inventory is optional here; every other field is always sent.
								if (!StringUtils.isEmpty(inventory)) {
									parameters.add(new BasicNameValuePair("inventory", inventory));
								}
								parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
								parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
								parameters.add(new BasicNameValuePair("user_token", getUserToken()));
								parameters.add(new BasicNameValuePair("version", VERSION_CODE));
								parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
								if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
									parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
								}
								
								// Files go out as picture1, picture2 and so on, in array order.
								result = pictureParameters("picture", pictures, Method.acceptSubscribeGoods.getValue(), parameters, null);
							}
							
							return result;
						}
						
						/** 取消交易（统一) */
						public static Result cancelItemGoodsTransaction(String id, String close_reason) {
							
							Result result;
							if (StringUtils.isEmpty(loginUserId())) {
								result = Result.error("未获取到登陆账户信息");
							} else {
								
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
								parameters.add(new BasicNameValuePair("uid", loginUserId()));
								parameters.add(new BasicNameValuePair("id", id));
								parameters.add(new BasicNameValuePair("close_reason", close_reason));
								
								// Sends the trade id and close_reason as given. No data is mapped.
								result = apiRequest(Method.cancelItemGoodsTransaction, parameters);
							}
							
							return result;
						}
						
						// 模块：买家/买家下单
						public static Result buyItemGoods(String pid,String recvinfo_id){
							
							Result result;
							if (StringUtils.isEmpty(loginUserId())) {
								result = Result.error("未获取到登陆账户信息");
							} else {								
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
								parameters.add(new BasicNameValuePair("uid", loginUserId()));
								parameters.add(new BasicNameValuePair("pid", pid));
								// recvinfo_id selects a stored receiving address. buyPersonalWorks
								// forwards here unchanged, so both entry points share this login
								// guard.
								parameters.add(new BasicNameValuePair("recvinfo_id",recvinfo_id));
								
								result = apiRequest(Method.buyItemGoods, parameters);
							}
							
							return result;
						}
						
						/** 商品详细信息 */
						public static Result initGoodsDetails(String id) {
							
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
								// No login guard, so whatever loginUserId returns is sent as uid.
								// getPersonalWorksDetail sends the same pairs to the same Method
								// and differs only in the class data maps to.
								parameters.add(new BasicNameValuePair("uid", loginUserId()));
								parameters.add(new BasicNameValuePair("id", id));
							
								return apiRequest(Method.initItemGoodsInfo, parameters, new DataListener() {
									
									@Override
									public void bind(Result result, JSONObject json) {
										result.setData(JSONParser.toObject(json.optJSONObject(DATA), ConcernsGoodsItem.class));
									}
								});
							}

						/** 作品详细信息(旧版) */
						public static Result getPersonalWorksDetail(String id) {
							
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
								parameters.add(new BasicNameValuePair("uid", loginUserId()));
								parameters.add(new BasicNameValuePair("id", id));
							
								return apiRequest(Method.initItemGoodsInfo, parameters, new DataListener() {
									
									@Override
									public void bind(Result result, JSONObject json) {
										result.setData(JSONParser.toObject(json.optJSONObject(DATA), PersonalWorksItem.class));
									}
								});
							}
						
						/** 购买作品(旧版) */
						public static Result buyPersonalWorks(String pid, String recvinfo_id) {
							// Delegates so the old entry point also gets buyItemGoods' login guard
							// and request.
							return buyItemGoods(pid, recvinfo_id);
						}
						
	          	    /** 商品列表 */
	            	    public static Result getPersonalWorksList(String uid, String seller_id, List<BasicNameValuePair> parameters) {
	            	    	
	            	    	if (parameters == null) {
	            	    		parameters = new ArrayList<BasicNameValuePair>();
	            	    	}
	            	    	// uid comes from the caller here, not from loginUserId.
	            	    	parameters.add(new BasicNameValuePair("uid", uid));
	            	    	parameters.add(new BasicNameValuePair("seller_id", seller_id));
	            	    	
	            	        // Same Method as initEntranceFound_Mall, but data is read as an array
	            	        // of PersonalWorksItem.
	            	        return apiRequest(Method.initGoodsMall, parameters, new DataListener() {
								
								@Override
								public void bind(Result result, JSONObject json) {
									result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), PersonalWorksItem.class));
								}
							});
	            	    }	          	    
	          	    
	          	    /** 已售作品列表 */
	          	    public static Result getSoldPersonalWorksList() {
	          	    	
	          	    	Result result = null;
	          	    	if (StringUtils.isEmpty(loginUserId())) {
	          	    		result = Result.error("未获取到登陆账户信息");
	          	    	} else {
	          	    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	          	    		parameters.add(new BasicNameValuePair("uid", loginUserId()));
	          	    		
	          	    		// Lists the logged-in user's sold works; data must be an array of
	          	    		// SoldPersonalWorksItem.
	          	    		result = apiRequest(Method.getSoldPersonalWorksList, parameters, new DataListener() {
								
								@Override
								public void bind(Result result, JSONObject json) {
									result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), SoldPersonalWorksItem.class));
								}
							});
	          	    	}
	          	    	
	          	        return result;
	          	    }	       
	        	    
	         	    /** 已售作品详情 */
	          	    public static Result getSoldPersonalWorksDetail(String id) {
	          	    	
	          	    	Result result = null;
	          	    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	          	    	// No login guard and no uid pair; the id alone selects the record. data is
	          	    	// expected to be an array.
	          	    	parameters.add(new BasicNameValuePair("id", id));
	          	    	
	          	        result = apiRequest(Method.getSoldPersonalWorksDetail, parameters, new DataListener() {
							
							@Override
							public void bind(Result result, JSONObject json) {
								result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), SoldPersonalWorksItemDetail.class));
							}
						});
	          	    	
	          	    	return result;
	          	    }	          	    
	          	    
		    /** 发布个人作品 */
	        	    public static Result editingPersonalWorks(String pictureKey, String[] pictures, String subject, String content_text, String inventory,String price, String express_name) {
	        	    	
	        	        Result result;
	        	        
						if (StringUtils.isEmpty(loginUserId())) {
							result = Result.error("未获取到登陆账户信息");
						} else {
							
							List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
							// Posts to releaseGoods as multipart, with the shared pairs added by
							// hand because the multi-file helper adds none. pictureKey is the
							// field-name prefix.
							parameters.add(new BasicNameValuePair("uid", loginUserId()));
							parameters.add(new BasicNameValuePair("subject", subject));
							parameters.add(new BasicNameValuePair("content_text", content_text));
							parameters.add(new BasicNameValuePair("inventory", inventory));
							parameters.add(new BasicNameValuePair("price", price));
							parameters.add(new BasicNameValuePair("express_name", express_name));
							parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
							parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
							parameters.add(new BasicNameValuePair("user_token", getUserToken()));
							parameters.add(new BasicNameValuePair("version", VERSION_CODE));
							parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
							if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
								parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
							}
							
							result = pictureParameters(pictureKey, pictures, Method.releaseGoods.getValue(), parameters, null);
						}
						
						return result;
					}												
		    /** 编辑商品信息（有图片时一并上传） */
				public static Result modifyGoods(String pid, String[] pictures, String subject, String content_text,
						String inventory, String price, String express_name) {

					Result result;
					
					if (StringUtils.isEmpty(loginUserId())) {
						result = Result.error("未获取到登陆账户信息");
					} else {

						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						
						parameters.add(new BasicNameValuePair("uid", loginUserId()));
						parameters.add(new BasicNameValuePair("pid", pid));
						parameters.add(new BasicNameValuePair("subject",subject));
						parameters.add(new BasicNameValuePair("content_text",content_text));
						parameters.add(new BasicNameValuePair("inventory",inventory));
						parameters.add(new BasicNameValuePair("price",price));
						parameters.add(new BasicNameValuePair("express_name",express_name));
						// mac_addr is added before the branch, so the plain request path below
						// also carries it.
						if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
							parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
						}
						// With at least one picture, the call goes multipart and needs the shared
						// pairs added here. With null or no pictures, it goes through apiRequest,
						// where api appends version, token, platform, channel and device_id
						// itself.
						if (pictures != null && pictures.length > 0) {
							parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
							parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
							parameters.add(new BasicNameValuePair("user_token", getUserToken()));
							parameters.add(new BasicNameValuePair("version", VERSION_CODE));
							parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
							result = pictureParameters("picture", pictures, Method.modifyGoods.getValue(), parameters, null);
						} else {
							result = apiRequest(Method.modifyGoods, parameters);
						}
					}

					return result;
				}	
				/** 编辑商品图片 */
				public static Result modifyGoodsPhoto(String pid, String id) {

					Result result;
					
					if (StringUtils.isEmpty(loginUserId())) {
						result = Result.error("未获取到登陆账户信息");
					} else {

						List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						
						parameters.add(new BasicNameValuePair("uid", loginUserId()));
						parameters.add(new BasicNameValuePair("pid", pid));
						// The image id goes out as imgid, naming one image of product pid.
						parameters.add(new BasicNameValuePair("imgid",id));	
						
						result = apiRequest(Method.modifyGoodsPhoto, parameters);
					}

					return result;
				}
	        	/** 填写物流信息 */
	        	    public static Result goodsShipments(String trading_id, String express_name, String express_id) {
	        	    	
	        	        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						parameters.add(new BasicNameValuePair("uid",loginUserId()));
						parameters.add(new BasicNameValuePair("id", trading_id));
						parameters.add(new BasicNameValuePair("express_name", express_name));
						parameters.add(new BasicNameValuePair("express_id", express_id));
						
	        	        // The text-only overload has no login guard. Both overloads post to
	        	        // confirmItemGoods, with the trade id under id.
	        	        return apiRequest(Method.confirmItemGoods, parameters);
	        	    }
	        	    /**
	        	     * Multipart variant: adds inventory and the shared pairs, and uploads pictures
	        	     * as picture1, picture2 and so on. If pictures is null, reading its length
	        	     * throws inside pictureParameters and the call returns Result.error().
	        	     */
	        	    public static Result goodsShipments(String trading_id, String express_name, String express_id,String[] pictures,String inventory) {
						Result result;

						if (StringUtils.isEmpty(loginUserId())) {
							result = Result.error("未获取到登陆账户信息");
						} else {
							List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

							parameters.add(new BasicNameValuePair("uid", loginUserId()));
							parameters.add(new BasicNameValuePair("id", trading_id));
							parameters.add(new BasicNameValuePair("express_name",express_name));
							parameters.add(new BasicNameValuePair("express_id",express_id));
							parameters.add(new BasicNameValuePair("inventory",inventory));
							parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
							parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
							parameters.add(new BasicNameValuePair("user_token", getUserToken()));
							parameters.add(new BasicNameValuePair("version", VERSION_CODE));
							parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
							if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
								parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
							}
							result = pictureParameters("picture",pictures,Method.confirmItemGoods.getValue(), parameters, null);
						}

						return result;
					}
	        	/** 确认收货并评价 */
	        	    public static Result receivingPersonalWorks(String trading_id, String score,String remark) {
	        	        
	        	        Result result;
	        	        if (StringUtils.isEmpty(loginUserId())) {
	        	            result = Result.error("未获取到登陆账户信息");
	        	        } else {
	        	        	
	        	        	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	    					
	    					parameters.add(new BasicNameValuePair("id", trading_id));
	    					parameters.add(new BasicNameValuePair("uid", loginUserId()));
	    					parameters.add(new BasicNameValuePair("score", score));
	    					parameters.add(new BasicNameValuePair("remark", remark));         
	    					
	    					// score and remark are sent as strings to commentsItemGoods, together
	    					// with the trade id.
	    					result = apiRequest(Method.commentsItemGoods, parameters);
	        	        	
	        	        }	        	        
	        	        return result;
	        	    }
	        	    
	        	    /**
	        	     * Sends a reminder of kind category.getName() for trade id to
	        	     * goodsTrading_Reminder. Not logged in gives the local error.
	        	     */
	        	    public static Result orderBuyersTransactionAlerts(String id, TransactionAlerts category) {
	        	    	
	        	        Result result;
	        	        if (StringUtils.isEmpty(loginUserId())) {
	        	            result = Result.error("未获取到登陆账户信息");
	        	        } else {
	        	        	
	        	        	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	    					
	    					parameters.add(new BasicNameValuePair("id", id));
	    					parameters.add(new BasicNameValuePair("uid", loginUserId()));
	    					parameters.add(new BasicNameValuePair("category", category.getName()));
	    					
	    					result = apiRequest(Method.goodsTrading_Reminder, parameters);
	        	        }	        	        
	        	        return result;	        	        
	        	    }
	        	    
	        	    /**
	        	     * Sends the trade id and a receiving address id to settlementOfBalance. No
	        	     * data is mapped.
	        	     */
	        	    public static Result settlementOfBalance(String id, String recvinfo_id) {
	        	    	
	        	        Result result;
	        	        if (StringUtils.isEmpty(loginUserId())) {
	        	            result = Result.error("未获取到登陆账户信息");
	        	        } else {
	        	        	
	        	        	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	    					
	    					parameters.add(new BasicNameValuePair("id", id));
	    					parameters.add(new BasicNameValuePair("uid", loginUserId()));
	    					parameters.add(new BasicNameValuePair("recvinfo_id", recvinfo_id));
	    					
	    					result = apiRequest(Method.settlementOfBalance, parameters);
	        	        }	        	        
	        	        return result;	        	        
	        	    }	        	        	        	    
		//用户收到的礼物
			public static Result getUserGifts(String prof_id, List<BasicNameValuePair> parameters) {
				
				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
					if (parameters == null) {
						parameters = new ArrayList<BasicNameValuePair>();
					}
					// The login check only gates the call. The gifts listed belong to prof_id,
					// which is sent as uid.
					parameters.add(new BasicNameValuePair("uid", prof_id));					
					result = apiRequest(Method.getUserGifts, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), GiftsItem.class));
						}
					});
				}
				
				return result;
			}
		//发送礼物（礼品赠送）
			public static Result sendGifts(String gid, String receiver_id, String num, String from) {
				
				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("gid", gid));
					// The sender is always the logged-in user. gid, receiver_id, num and from are
					// passed through as strings.
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("receiver_id", receiver_id));
					parameters.add(new BasicNameValuePair("num", num));
					parameters.add(new BasicNameValuePair("from", from));
					
					result = apiRequest(Method.sendGifts, parameters);
				}
				
				return result;
			}		
		//聊天阅后即焚（发送图片）
			public static Result sendPhoto(String receive_id, boolean burn, String chatimg) {
				
				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("receive_id", receive_id));
					// burn becomes "1" when true and "0" when false.
					parameters.add(new BasicNameValuePair("burn", String.valueOf(burn ? 1 : 0)));
					
					// Single-file upload: field chatimg holds the file at the local path chatimg.
					// That helper adds version and user_token itself and binds ChatPhotoSendItem
					// only when the status is a success.
					result = pictureParameters("chatimg", chatimg, Method.sendPhoto.getValue(), parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toObject(json.optJSONObject(DATA), ChatPhotoSendItem.class));
						}
					});
				}
				
				return result;
			}
		//聊天阅后即焚（删除图片）
			public static Result deleteChatPhoto(String img_id) {
				
				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("img_id", img_id));
					
					result = apiRequest(Method.deleteChatPhoto, parameters);
				}
				
				return result;
			}
		/** 经验值明细 */
	       public static Result getExpvalueDetail(String prof_id, List<BasicNameValuePair> parameters) {

			Result result = null;
			if (StringUtils.isEmpty(loginUserId())) {
				result = Result.error("未获取到登陆账户信息");
			} else {
				
				if (parameters == null) {
					parameters = new ArrayList<BasicNameValuePair>();
				}
				// uid is the viewer and prof_id the profile whose experience history is listed.
				parameters.add(new BasicNameValuePair("uid", loginUserId()));
				parameters.add(new BasicNameValuePair("prof_id", prof_id));
				
				result = apiRequest(Method.getExpvalueDetail, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ExpvalueDetailItem.class));
					}
				});
			}

			return result;
		}
		/** 充值列表 */
			public static Result getGoldRechargeRules() {

				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				
				return apiRequest(Method.getGoldRechargeRules, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						// Maps to GoldExchangeRulesItem, the same class getGoldExchangeRules uses
						// for its list.
						result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), GoldExchangeRulesItem.class));
					}
				});
			}
		/** 金币交易 */
			public static Result getGoldTrading(String prof_id, List<BasicNameValuePair> parameters) {

				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
								
					if (parameters == null) {
						parameters = new ArrayList<BasicNameValuePair>();
					}
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("prof_id", prof_id));
					
					// uid is the viewer and prof_id the profile. Items map to
					// ItemTradingDetailItem.
					result = apiRequest(Method.getGoldTrading, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ItemTradingDetailItem.class));
						}
					});
				}

				return result;
			}
		
		/** 魅力交易 */
			public static Result getCharmTrading(String prof_id, List<BasicNameValuePair> parameters) {

				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
								
					if (parameters == null) {
						parameters = new ArrayList<BasicNameValuePair>();
					}
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("prof_id", prof_id));
					
					// Same request shape as getGoldTrading; only the Method differs.
					result = apiRequest(Method.getCharmTrading, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ItemTradingDetailItem.class));
						}
					});
				}

				return result;
			}
		
		/** 皇家交易 */
			public static Result getRegalTrading(String prof_id, List<BasicNameValuePair> parameters) {

				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
								
					if (parameters == null) {
						parameters = new ArrayList<BasicNameValuePair>();
					}
					
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("prof_id", prof_id));
					
					// Same request shape again; all three trading lists map to
					// ItemTradingDetailItem.
					result = apiRequest(Method.getRegalTrading, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ItemTradingDetailItem.class));
						}
					});
				}

				return result;
			}
		/** 访客 */
			public static Result getUserVisitor(String prof_user_id, List<BasicNameValuePair> parameters) {

				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
								
					if (parameters == null) {
						parameters = new ArrayList<BasicNameValuePair>();
					}
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					// prof_user_id is sent as prof_id, and the logged-in user as uid.
					parameters.add(new BasicNameValuePair("prof_id", prof_user_id));
					
					result = apiRequest(Method.getUserVisitor, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), VisitorItem.class));
						}
					});
				}

				return result;
			}
			
		/** 充值 */
			public static Result getGoldRechargeOrder(String recharg_rule_id, boolean selectPay) {

				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("recharg_rule_id", recharg_rule_id));
					// selectPay true sends pay_type weixin, false sends alipay.
					parameters.add(new BasicNameValuePair("pay_type", selectPay ? "weixin" : "alipay"));
					
					result = apiRequest(Method.getGoldRechargeOrder, parameters, new DataListener() {
						
						@Override
						public void bind(Result result, JSONObject json) {
							// data must be an object here; it maps to GoldRechargeOrder.
							result.setData(JSONParser.toObject(json.optJSONObject(DATA), GoldRechargeOrder.class));
						}
					});
				}

				return result;
			}

		/** 提现列表 */
			public static Result getGoldExchangeRules() {

				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				
				return apiRequest(Method.getGoldExchangeRules, parameters, new DataListener() {
					
					@Override
					public void bind(Result result, JSONObject json) {
						result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), GoldExchangeRulesItem.class));
					}
				});
			}
		/** 提现操作 */
			public static Result putGoldRequestExchange(String rule_id) {

				Result result = null;
				if (StringUtils.isEmpty(loginUserId())) {
					result = Result.error("未获取到登陆账户信息");
				} else {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("uid", loginUserId()));
					parameters.add(new BasicNameValuePair("rule_id", rule_id));
					
					// Sends only uid and rule_id. No data is mapped.
					result = apiRequest(Method.putGoldRequestExchange, parameters);
				}

				return result;
			}
		/** 获取登陆用户编号 */
		    private static String loginUserId() {
		    	
				// Delegates to UserUtils on every call. An empty result is what the login guards
				// test.
				return UserUtils.loginUserId();
			}	
			/** 获取用户令牌 */
			private static String getUserToken() {
				// Sent as user_token by api, by the single-file helper and by multipart callers.
				// Because api adds it before building the cache key, it is also part of that key.
				return UserUtils.userToken();
			}
		/** 用户登陆 */
	    public static Result login(String phoneNo, String pass) {
	    	
	    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	        parameters.add(new BasicNameValuePair("mobile", phoneNo));
	        // Credentials are sent as mobile and pwd exactly as given. data maps to AccountInfo.
	        parameters.add(new BasicNameValuePair("pwd", pass));
	        
	        return apiRequest(Method.login, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
				}
			});
	    }
		//im/connections_error
				public static Result imConnectionsError(String errorCode) {
					
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			        // Reports the status code under status_code for the logged-in user, who is
			        // sent as login_uid.
			        parameters.add(new BasicNameValuePair("login_uid", loginUserId()));
			        parameters.add(new BasicNameValuePair("status_code", errorCode));
			        
			        return apiRequest(Method.im_connections_error, parameters);
			    }
				
				
	public static Result shareLogin(ShareLogin login, String token, String refresh_token, String openid) {
	    	
	    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	        // platform carries the numeric login.getCat() as text. Because a platform pair is now
	        // present, api does not add platform=android.
	        parameters.add(new BasicNameValuePair("platform", String.valueOf(login.getCat())));
	        parameters.add(new BasicNameValuePair("token", token));
	        parameters.add(new BasicNameValuePair("refresh_token", refresh_token));
	        parameters.add(new BasicNameValuePair("openid", openid));
	        
	        return apiRequest(Method.shareLogin, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					// apiRequest binds data whenever it is present, even on failure. The class is
					// therefore chosen by status: AccountInfo on success, LoginResult otherwise.
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), (Class<?>) (result.isSuccess() ? AccountInfo.class : LoginResult.class)));
				}
			});
	    }
    
    /**
     * 根据分类初始化主题数据
     */
    public static Result initHomeTheme(HomeCatTheme indexCat, List<BasicNameValuePair> parameters, String order_dateline) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	
    	Method initHomeRemance = null;
    	// indexCat must not be null, because a switch on a null enum throws NullPointerException.
    	// The pairs differ by branch: recommend sends only order_dateline, hotspot and praises
    	// only uid, and remance, newest and hot send both.
    	switch (indexCat) {
    		case recommend:
    			initHomeRemance = Method.initHomeRecom;
    			parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    			break;
    		/** 推荐首页/热点信息 */
    		case hotspot:
    			initHomeRemance = Method.initHomeHotspot;
    	        parameters.add(new BasicNameValuePair("uid", loginUserId()));
    			break;
    		case remance:
    			initHomeRemance = Method.initHomeRemance;
    	        parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	        parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    			break;
    		case newest:
    			initHomeRemance = Method.initHomeNew;
    	        parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	        parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    			break;
    		case praises:
    			initHomeRemance = Method.initHomePraise;
    			parameters.add(new BasicNameValuePair("uid", loginUserId()));
    			break;
    		case hot:
    			initHomeRemance = Method.initHomeHot;
    			parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	        parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    			break;
		default:
			break;
    	}
    	
        return apiRequest(initHomeRemance, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// Every branch maps data to a list of ThemeDetailInfo.
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo.class));
			}
		});
    }
    
	/** 初始化首页浪漫 */
    public static Result initHomeRemance() {
    	
    	
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        // Fetches the remance list with uid only, without the order_dateline pair that
        // initHomeTheme adds.
        parameters.add(new BasicNameValuePair("uid",loginUserId()));
        return apiRequest(Method.initHomeRemance, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo.class));
			}
		});
    }
    
    
	//论坛分类
    public static Result getHomeForumTitle() {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	return apiRequest(Method.getHomeForumTitle, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// No pairs of its own; data maps to a list of TopicCategory.
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), TopicCategory.class));
			}
		});
    }
    
	//首页热门论坛列表
    public static Result getHomeHotForumList(List<BasicNameValuePair> parameters, String order_dateline) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	// order_dateline is optional here. When it is set and the list also holds a p pair, api
    	// rewrites p to 1.
    	if (!StringUtils.isEmpty(order_dateline)) {
    		parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    	}
    	
    	return apiRequest(Method.getHomeHotForumList, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), HomeForumItemInfo.class));
			}
		});
    } 
    
    
	//排行列表/获取排行榜
    public static Result getRanking(RankingGroupCategory group, RankingCategory cat) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	// timego carries group.getGroup() as text and type carries cat.getMark().
    	parameters.add(new BasicNameValuePair("timego", String.valueOf(group.getGroup())));
    	parameters.add(new BasicNameValuePair("type", cat.getMark()));
    	
    	return apiRequest(Method.getRanking, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), RankingItem.class));
			}
		});
    } 

    /**
     * 首页排行榜(旧版), 月榜
     */
    public static Result getHomeLeaderboardList(HomeLeaderboardCat cat) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	// The period is fixed to the monthly group; only the category type varies. It uses the
    	// same Method as getRanking but maps to HomeLeaderboardItem.
    	parameters.add(new BasicNameValuePair("timego", String.valueOf(RankingGroupCategory.monthly.getGroup())));
    	parameters.add(new BasicNameValuePair("type", cat.getType()));
    	
    	return apiRequest(Method.getRanking, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), HomeLeaderboardItem.class));
			}
		});
    } 
    
    /**
     * 初始化任务列表
     */
    public static Result initTaskList() {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	return apiRequest(Method.initTaskList, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// data must be an object; it maps to UserTaskFactory.
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), UserTaskFactory.class));
			}
		});
    }
    
    /**
     * 任务列表-领取经验
     */
    public static Result receiveExperience(String taskid) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	parameters.add(new BasicNameValuePair("taskid", taskid));
    	return apiRequest(Method.receiveExperience, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// The reply maps to UserTaskFactory, just like initTaskList's reply.
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), UserTaskFactory.class));
			}
		});
    }
    
	//跟随推荐列表
    public static Result initRecomFollows() {
    
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	return apiRequest(Method.initRecomFollows, parameters, new DataListener() {
            @Override
            public void bind(Result result, JSONObject json) {
                // No uid is sent; data maps to a list of PraiseDetailsItem.
                result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), PraiseDetailsItem.class));
            }
        });
    }
	//批量关注
    public static Result initBatchFollows(String uid, String match_id) {
    
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	parameters.add(new BasicNameValuePair("uid", uid));
    	// match_id is a single string, so how several ids are joined is left to the caller.
    	parameters.add(new BasicNameValuePair("match_id", match_id));
    	return apiRequest(Method.initBatchFollows, parameters);
    }
    
	//会话：回复
    public static Result initConversationThemeReply(String order_dateline, List<BasicNameValuePair> parameters) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	// order_dateline is added even when empty. Its presence alone makes api reset any p pair
    	// to 1.
    	parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    	
    	return apiRequest(Method.initConversationThemeReply, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo_ReplyItem.class));
			}
		});
    }
    
	//会话：AT
    public static Result initConversationThemeAT(String order_dateline, List<BasicNameValuePair> parameters) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    	
    	return apiRequest(Method.initConversationThemeAT, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo.class));
			}
		});
    }    
    
	//主题列表 论坛
    public static Result getThemeList_Forum(SequenceMethod sequence, String fid, List<BasicNameValuePair> parameters, String order_dateline) {
    	
    	// parameters must not be null here, because it is appended to directly with no
    	// replacement.
    	parameters.add(new BasicNameValuePair("fid", fid));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	parameters.add(new BasicNameValuePair("orderby", sequence.getMark()));
    	if (!StringUtils.isEmpty(order_dateline)) {
    		parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    	}
    	return apiRequest(Method.getThemeList_Forum, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// data is one LabelThemeBasicInfo object, not a list.
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), LabelThemeBasicInfo.class));
			}
		});
    }   

    /**
     * 首页分类帖子列表(旧版), 返回其中的帖子列表
     */
    public static Result getHomeCatForumList(ForumSequence sequence, List<BasicNameValuePair> parameters, int fid, String order_dateline) {
    	
    	// parameters must not be null. The int fid is sent as text.
    	parameters.add(new BasicNameValuePair("fid", String.valueOf(fid)));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	// sequence.getUploadKey() supplies the orderby value.
    	parameters.add(new BasicNameValuePair("orderby", sequence.getUploadKey()));
    	if (!StringUtils.isEmpty(order_dateline)) {
    		parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    	}
    	return apiRequest(Method.getThemeList_Forum, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// Reads the list array inside the data object. If data is not an object,
				// optJSONObject returns null, and the NullPointerException ends in apiRequest's
				// catch as Result.error().
				result.setData(JSONParser.toArrayList(json.optJSONObject(DATA).optJSONArray("list"), HomeForumItemInfo.class));
			}
		});
    }   
    
    /**
     * 帖子详情(论坛/话题/活动)
     */
    public static Result getPostInfo(PostType type, int itemid) {
    	
    	Result result;
    	// A null type returns an error Result without any request.
    	if (type == null) {
    		result = Result.error("null = type");
    	} else {
    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    		parameters.add(new BasicNameValuePair("uid", loginUserId()));
    		Method getMethodInfo = null;
    		// The id key follows the type: forum sends pid, topics tid and activity aid, each to
    		// its own detail Method.
    		switch (type) {
    			case forum:
    				getMethodInfo = Method.getThemeDetail_Forum;
    				parameters.add(new BasicNameValuePair("pid", String.valueOf(itemid)));
    				break;
    			case topics:
    				getMethodInfo = Method.getThemeDetail_Topic;
    				parameters.add(new BasicNameValuePair("tid", String.valueOf(itemid)));
    				break;
    			case activity:
    				getMethodInfo = Method.getThemeDetail_Activity;
    				parameters.add(new BasicNameValuePair("aid", String.valueOf(itemid)));
    				break;
			default:
				break;
    		}
    		
    		result = apiRequest(getMethodInfo, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), ThemeDetailInfo.class));
				}
			});
    	}
    	
    	return result;
    }
    
    /** 全部评论接口 */
    public static Result getPostComment(PostType type, int post_id, List<BasicNameValuePair> parameters) {
    	
    	
    	// Unlike getPostInfo, there is no guard here. type must not be null, or the switch below
    	// throws.
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	Method getMethodInfo = null;
    	switch (type) {
			case forum:
				getMethodInfo = Method.getThemeComment_Forum;
				parameters.add(new BasicNameValuePair("pid", String.valueOf(post_id)));
				break;
			case topics:
				getMethodInfo = Method.getThemeComment_Topic;
				parameters.add(new BasicNameValuePair("tid", String.valueOf(post_id)));
				break;
			case activity:
				getMethodInfo = Method.getThemeComment_Activity;
				parameters.add(new BasicNameValuePair("aid", String.valueOf(post_id)));
				break;
		default:
			break;
    	}
    	return apiRequest(getMethodInfo, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// Every type maps data to a list of ForumCommentItem.
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ForumCommentItem.class));
			}
		});	
    }
 
    /** 帖子详情(旧版, 论坛) */
    public static Result getForumItemInfo(int pid) {

		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// Same Method and pairs as getPostInfo for forum, but maps to HomeForumItemDetail.
		parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	parameters.add(new BasicNameValuePair("pid", String.valueOf(pid)));

		return apiRequest(Method.getThemeDetail_Forum, parameters, new DataListener() {

			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), HomeForumItemDetail.class));
			}
		});
	}

    /** 帖子评论(旧版, 论坛) */
    public static Result getForumComment(int pid, List<BasicNameValuePair> parameters) {
    	// Delegates to the forum branch of getPostComment, so keys and mapping match the newer
    	// call.
    	return getPostComment(PostType.forum, pid, parameters);
    }

    /** 帖子某楼的全部回复(旧版, 论坛) */
    public static Result getCommentAllReply(String pid, int comment_id) {
    	// comment_id becomes the reply_id pair of getPostAllComment, with the forum key pid.
    	return getPostAllComment(pid, String.valueOf(comment_id), PostType.forum);
    }
 
    /**
     * 帖子点赞(论坛/话题/活动)
     */
    public static Result postPraise(PostType type, String match_id, int id) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	// match_id is sent with the post id. The post id key follows type, as in getPostInfo.
    	parameters.add(new BasicNameValuePair("match_id", match_id));
    	Method getMethodInfo = null;
    	switch (type) {
			case forum:
				getMethodInfo = Method.themePraise_Forum;
				parameters.add(new BasicNameValuePair("pid", String.valueOf(id)));
				break;
			case topics:
				getMethodInfo = Method.themePraise_Topics;
				parameters.add(new BasicNameValuePair("tid", String.valueOf(id)));
				break;
			case activity:
				getMethodInfo = Method.themePraise_Activity;
				parameters.add(new BasicNameValuePair("aid", String.valueOf(id)));
				break;
		default:
			break;	
    	}
    	// No listener, so only status and message come back.
    	return apiRequest(getMethodInfo, parameters);
    }
    /**
	 * 新回复
	 * */
    public static Result getNewComment(List<BasicNameValuePair> parameters, String order_dateline) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	
    	// Identifies the user as login_uid rather than uid.
    	parameters.add(new BasicNameValuePair("login_uid", loginUserId()));
    	
    	if (!StringUtils.isEmpty(order_dateline)) {
    		parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
    	}
    	
    	return apiRequest(Method.getNewComment, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), PostNewCommentItem.class));
			}
		});
    }
    
    /** 更新新回复 */
    public static Result updateNewComment(String reply_id) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	
    	parameters.add(new BasicNameValuePair("login_uid", loginUserId()));
    	// Marks one reply, given by reply_id, for the user sent as login_uid.
    	parameters.add(new BasicNameValuePair("reply_id", reply_id));   	
    	
    	return apiRequest(Method.updateNewComment, parameters);
    }
    
    /** 
     * 回复主题(论坛)
     * pid			帖子编号
     * reply_id 	被回复的评论编号(可留空)
     * reply_subid	被回复的子评论编号(可留空)
     * cat			表情|语音
     * message		评论内容
     **/
    public static Result replyForumPostComment(String pid, String reply_id, String reply_subid, CatMethod cat, String message) {
    	
    	Result result;
    	if (StringUtils.isEmpty(loginUserId())) {
    		result = Result.error("未获取到登陆账户信息");
    	} else {
    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        	parameters.add(new BasicNameValuePair("pid", pid));
        	if (!StringUtils.isEmpty(reply_id)) {
        		parameters.add(new BasicNameValuePair("reply_id", reply_id));
        	}
        	if (!StringUtils.isEmpty(reply_subid)) {
        		parameters.add(new BasicNameValuePair("reply_subid", String.valueOf(reply_subid)));
        	}
        	// The author is always the logged-in user, sent as authorid.
        	parameters.add(new BasicNameValuePair("authorid", loginUserId()));
        	if (cat != null) {
        		// cat is optional. When given, cat.getCat() is sent as text.
        		parameters.add(new BasicNameValuePair("cat", cat.getCat().toString()));
        	}
        	parameters.add(new BasicNameValuePair("message", message));
        	
        	result = apiRequest(Method.commentTheme_Forum, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					// The reply maps to a list of ForumCommentItem.
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ForumCommentItem.class));
				}
			});
    	}
    	
        return result;
    }
    /**
     * 回复主题(活动)
     **/
    public static Result replyActivityPostComment(String fid,String aid, String reply_id, String reply_authorid, CatMethod cat, String message) {
    	
    	Result result;
    	if (StringUtils.isEmpty(loginUserId())) {
    		result = Result.error("未获取到登陆账户信息");
    	} else {
    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        	// fid and aid are added even when null; the old activity wrappers pass null fid.
        	parameters.add(new BasicNameValuePair("fid", fid));
        	parameters.add(new BasicNameValuePair("aid", aid));
        	if (!StringUtils.isEmpty(reply_id)) {
        		parameters.add(new BasicNameValuePair("reply_id", reply_id));
        	}
        	if (!StringUtils.isEmpty(reply_authorid)) {
        		// reply_authorid is sent under reply_subid, the same key the forum variant uses.
        		parameters.add(new BasicNameValuePair("reply_subid", String.valueOf(reply_authorid)));
        	}
        	parameters.add(new BasicNameValuePair("authorid", loginUserId()));
        	if (cat != null) {
        		parameters.add(new BasicNameValuePair("cat", cat.getCat().toString()));
        	}
        	parameters.add(new BasicNameValuePair("message", message));
        	
        	result = apiRequest(Method.commentTheme_Activity, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ForumCommentItem.class));
				}
			});
    	}
    	
        return result;
    }
    /**
     * 回复主题(话题)
     **/
    public static Result replyTopicPostComment(String fid,String pid, String reply_id, String reply_authorid, CatMethod cat, String message) {
    	
    	Result result;
    	if (StringUtils.isEmpty(loginUserId())) {
    		result = Result.error("未获取到登陆账户信息");
    	} else {
    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        	parameters.add(new BasicNameValuePair("fid", fid));
        	// The post id parameter is sent under tid.
        	parameters.add(new BasicNameValuePair("tid", pid));
        	if (!StringUtils.isEmpty(reply_id)) {
        		parameters.add(new BasicNameValuePair("reply_id", reply_id));
        	}
        	if (!StringUtils.isEmpty(reply_authorid)) {
        		parameters.add(new BasicNameValuePair("reply_subid", String.valueOf(reply_authorid)));
        	}
        	parameters.add(new BasicNameValuePair("authorid", loginUserId()));
        	if (cat != null) {
        		parameters.add(new BasicNameValuePair("cat", cat.getCat().toString()));
        	}
        	parameters.add(new BasicNameValuePair("message", message));
        	
        	result = apiRequest(Method.commentTheme_Topic, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ForumCommentItem.class));
				}
			});
    	}
    	
        return result;
    }
    /** 评论帖子(旧版, 论坛) */
    public static Result uploadForumComment(String pid, String message) {
    	// Every optional reply part is null, so only pid, authorid and message are sent.
    	return replyForumPostComment(pid, null, null, null, message);
    }

    /** 评论帖子(旧版, 活动) */
    public static Result commentEventsTopic(String aid, String message) {
    	// fid and every reply part are null, so aid, authorid and message carry the comment.
    	return replyActivityPostComment(null, aid, null, null, null, message);
    }

    /** 回复评论(旧版, 论坛) */
    public static Result updateCommentReply(String pid, String reply_id, String reply_subid, CatMethod cat, String message) {
    	return replyForumPostComment(pid, reply_id, reply_subid, cat, message);
    }

    /** 回复评论(旧版, 活动) */
    public static Result updateActivityCommentReply(String aid, String reply_id, String reply_subid, CatMethod cat, String message) {
    	// fid stays null. reply_subid is passed into the reply_authorid position and is sent as
    	// reply_subid.
    	return replyActivityPostComment(null, aid, reply_id, reply_subid, cat, message);
    }

    /**
     * 收藏帖子(论坛/话题/活动)
     */
    public static Result postCollectAdd(PostType type, int postId, String match_id) {
    	
    	Result result;
    	if (StringUtils.isEmpty(loginUserId())) {
    		result = Result.error("未获取到登陆账户信息");
    	} else {
    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        	parameters.add(new BasicNameValuePair("uid", loginUserId()));
        	parameters.add(new BasicNameValuePair("match_id", match_id));
        	Method getMethodInfo = null;
        	// type must not be null. The Method and key follow type as in getPostInfo, and
        	// match_id is sent along with the post id.
        	switch (type) {
    			case forum:
    				getMethodInfo = Method.collectTheme_Forum;
    				parameters.add(new BasicNameValuePair("pid", String.valueOf(postId)));
    				break;
    			case topics:
    				getMethodInfo = Method.collectTheme_Topics;
    				parameters.add(new BasicNameValuePair("tid", String.valueOf(postId)));
    				break;
    			case activity:
    				getMethodInfo = Method.collectTheme_Activity;
    				parameters.add(new BasicNameValuePair("aid", String.valueOf(postId)));
    				break;
    		default:
    			break;
        	}
        	result = apiRequest(getMethodInfo, parameters);
    	}
    	return result;
    }
    
    /**
     * 取消收藏帖子(论坛/话题/活动)
     */
    public static Result postCollectDel(PostType type, int postId) {
    	
    	Result result;
    	if (StringUtils.isEmpty(loginUserId())) {
    		result = Result.error("未获取到登陆账户信息");
    	} else {
    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        	parameters.add(new BasicNameValuePair("uid", loginUserId()));
        	Method getMethodInfo = null;
        	// Same type-to-key mapping as postCollectAdd, without match_id.
        	switch (type) {
    			case forum:
    				getMethodInfo = Method.removeCollectTheme_Forum;
    				parameters.add(new BasicNameValuePair("pid", String.valueOf(postId)));
    				break;
    			case topics:
    				getMethodInfo = Method.collectRemoveTheme_Topics;
    				parameters.add(new BasicNameValuePair("tid", String.valueOf(postId)));
    				break;
    			case activity:
    				getMethodInfo = Method.removeCollectTheme_Activity;
    				parameters.add(new BasicNameValuePair("aid", String.valueOf(postId)));
    				break;
    		default:
    			break;
        	}
        	result = apiRequest(getMethodInfo, parameters);
    	}
    	return result;
    }
    
	/**
     * 帖子点赞列表
     */
    public static Result initPraiseListUserInfo(PostType type, String postId, List<BasicNameValuePair> parameters) {
    	
    	Result result;
    	if (StringUtils.isEmpty(loginUserId())) {
    		result = Result.error("未获取到登陆账户信息");
    	} else {
    		if (parameters == null) {
    			parameters = new ArrayList<BasicNameValuePair>();
    		}
    		
        	parameters.add(new BasicNameValuePair("uid", loginUserId()));
        	Method getMethodInfo = null;
        	// postId is already a string, so it is sent unchanged under pid, tid or aid.
        	switch (type) {
    			case forum:
    				getMethodInfo = Method.themePraiseList_Forum;
    				parameters.add(new BasicNameValuePair("pid", postId));
    				break;
    			case topics:
    				getMethodInfo = Method.themePraiseList_Topics;
    				parameters.add(new BasicNameValuePair("tid", postId));
    				break;
    			case activity:
    				getMethodInfo = Method.themePraiseList_Activity;
    				parameters.add(new BasicNameValuePair("aid", postId));
    				break;
    		default:
    			break;
        	}

        	result = apiRequest(getMethodInfo, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), PraiseDetailsItem.class));
				}
			});
    	}
    	
        return result;
    }
    /**
     * 解锁付费主题(论坛)
     */
    public static Result topicUnlock(String pid) {
    	
    	Result result;
    	if (StringUtils.isEmpty(loginUserId())) {
    		result = Result.error("未获取到登陆账户信息");
    	} else {
    		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        	parameters.add(new BasicNameValuePair("uid", loginUserId()));
        	parameters.add(new BasicNameValuePair("pid", pid));
        	
        	// No listener, so success is read from the status only.
        	result = apiRequest(Method.themeUnlock_Forum, parameters);
    	}
    	return result;
    }
    /** 活动分类 */
    public static Result getThemeCat_Activity(List<BasicNameValuePair> parameters) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	
    	return apiRequest(Method.getThemeCat_Activity, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// data maps to one EventsItem_Net object. getEvents reuses this Method.
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), EventsItem_Net.class));
			}
		});
    }
    
    /** 活动/帖子列表 */
    public static Result getThemeList_Activity(String fid, SequenceMethod method, List<BasicNameValuePair> parameters, String order_dateline) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	
    	parameters.add(new BasicNameValuePair("fid", fid));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	// method.getMark() supplies orderby. order_dateline is optional.
    	parameters.add(new BasicNameValuePair("orderby", method.getMark()));
		
		if (!StringUtils.isEmpty(order_dateline)) {
			parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
		}
		
		return apiRequest(Method.getThemeList_Activity, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), ThemeBasicInfo_list.class));
			}
		});
    }
    /** 活动列表(旧版), 进行中与往期合为一个列表 */
    public static Result getEvents() {
    	
    	return apiRequest(Method.getThemeCat_Activity, new ArrayList<BasicNameValuePair>(), new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				EventsItem_Net net = JSONParser.toObject(json.optJSONObject(DATA), EventsItem_Net.class);
				// Period items come first, then past ones: periods [A, B] and past [C] give [A, B,
				// C].
				ArrayList<EventsItem> events = new ArrayList<EventsItem>(net.getPeriod());
				events.addAll(net.getPast());
				result.setData(events);
			}
		});
    }
    
    /** 活动/帖子列表(旧版) */
    public static Result getEventsItems(int fid, String orderby, List<BasicNameValuePair> parameters, String order_dateline) {
    	
    	// parameters must not be null, and orderby is sent exactly as given.
    	parameters.add(new BasicNameValuePair("fid", String.valueOf(fid)));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	parameters.add(new BasicNameValuePair("orderby", orderby));
		if (!StringUtils.isEmpty(order_dateline)) {
			parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
		}
		return apiRequest(Method.getThemeList_Activity, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// data maps to one HomeForumItemList object.
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), HomeForumItemList.class));
			}
		});
    }
    
    /** 活动/排行 */
    public static Result getThemeRanking_Activity(String fid) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	parameters.add(new BasicNameValuePair("fid", fid));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
		
		return apiRequest(Method.getThemeRanking_Activity, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// data maps to a list of ActivityRankingItem.
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ActivityRankingItem.class));
			}
		});
    }
    /**
     * Sends the activity id under pid to getThemeDetail_Activity, while getPostInfo sends activity
     * ids under aid for the same Method. The reply maps to HomeForumItemDetail.
     */
    public static Result getEventsItemInfo(int activity_id) {

		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	parameters.add(new BasicNameValuePair("pid", String.valueOf(activity_id)));


		return apiRequest(Method.getThemeDetail_Activity, parameters, new DataListener() {

			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), HomeForumItemDetail.class));
			}
		});
	}
    /**
     * Sends login_uid and aid to getThemeComment_Activity. getPostComment for activity sends uid
     * instead of login_uid.
     */
    public static Result getActivityComment(int activity_id, List<BasicNameValuePair> parameters) {
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	parameters.add(new BasicNameValuePair("login_uid", loginUserId()));
    	parameters.add(new BasicNameValuePair("aid", String.valueOf(activity_id)));
    	return apiRequest(Method.getThemeComment_Activity, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ForumCommentItem.class));
			}
		});	
    }

    /**
     * comment_id goes out as reply_id. The post id key and Method follow postType. A postType
     * outside the three handled constants returns an error Result without a request, and a null
     * postType throws from the switch.
     */
    public static Result getPostAllComment(String post_id, String comment_id, PostType postType) {

		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("reply_id", comment_id));
		parameters.add(new BasicNameValuePair("uid", loginUserId()));

		Method type = null;
		switch (postType) {
			case forum:
				type = Method.getThemeAllComment_Forum;
				parameters.add(new BasicNameValuePair("pid", post_id));
				break;
			case topics:

				parameters.add(new BasicNameValuePair("tid", post_id));
				type = Method.getThemeAllComment_Topics;
				break;
			case activity:
				type = Method.getThemeAllComment_Activity;
				parameters.add(new BasicNameValuePair("aid", post_id));
				break;
		default:
			break;
		}

		return type == null ? Result.error("null == type") : apiRequest(type , parameters, new DataListener() {

			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ForumCommentItem.class));
			}
		});
    }

    /**
     * Calls the sensitive-word Method and maps data as a list of SensitiveWords, whereas
     * initSensitiveWords maps one SensitiveWordsStyle object.
     */
    public static Result getEventsItemInfoComment() {
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	return apiRequest(Method.getSensitiveWords, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), SensitiveWords.class));
			}
		});
	}
	/** 活动帖子评论(旧版) */
	public static Result getEventsItemInfoComment(int aid, List<BasicNameValuePair> parameters) {
		// Delegates to the activity branch of getPostComment, so the post id goes out as aid.
		return getPostComment(PostType.activity, aid, parameters);
	}
	/** 添加关注(旧版) */
	public static Result addConcerns(String match_id) {
		// No listener, but sendHarass still runs after a successful follow.
		return addConcerns(null, match_id);
	}
	/** 添加关注 */
	public static Result addConcerns(HarassListener listener, String match_id) {
		
		Result result = null;
		// Two local checks run before any request: first the login, then following oneself,
		// compared by exact string equality of the ids.
		if (StringUtils.isEmpty(loginUserId())) {

			result = Result.error("未获取到登陆账户信息");

		} else if (loginUserId().equals(match_id)) {

			result = Result.error("抱歉!您不能关注自己!");

		} else {

			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("uid", loginUserId()));
			parameters.add(new BasicNameValuePair("match_id", match_id));
			result = apiRequest(Method.addConcernsUser, parameters);
			// The peer is told through sendHarass only after the server has accepted the change.
			if (result.isSuccess()) {
				sendHarass(listener, match_id, "添加关注");
			}
		}

		return result;
	}
	/**
	 * Both ids are converted with JabberUtil.toUsername. The listener, when present, gets a
	 * receipt text naming who; then a command message goes to the peer and two stored chat keys
	 * for the pair are removed.
	 */
	private static void sendHarass(HarassListener listener, String match_id, String who) {
		String to = JabberUtil.toUsername(match_id);
		String from = JabberUtil.toUsername(UserUtils.loginUserId());

		if (listener != null) {
			listener.Receipt("anti---------sendHarass---------  to: " + who);
		}
		// listener may be null here and is passed on unchanged.
		JabberUtil.sendCmdMessage(listener, to);

		// Keys are built as chat + from-to and chat-time + from-to, so names A and B give chatA-B
		// and chat-timeA-B. Only the direction from the current user is cleared.
		UserUtils.getInstance(Application.getContext()).removeKey(String.format("chat%s-%s", from, to));
		UserUtils.getInstance(Application.getContext()).removeKey(String.format("chat-time%s-%s", from, to));
	}
	/** 取消关注(旧版) */
	public static Result removeConcerns(String match_id) {
		return removeConcerns(null, match_id);
	}
	/** 取消关注 */
	public static Result removeConcerns(HarassListener listener, String match_id) {

		Result result = null;
		// Unlike addConcerns, no self-check is made before the request.
		if (StringUtils.isEmpty(loginUserId())) {

			result = Result.error("未获取到登陆账户信息");

		} else {

			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("uid", loginUserId()));
			parameters.add(new BasicNameValuePair("match_id", match_id));
			result = apiRequest(Method.removeConcernsUser, parameters);
			if (result.isSuccess()) {
				sendHarass(listener, match_id, "取消关注");
			}
		}

		return result;
	}
	/**
	 * 关注列表 prof_id string 要查询的用户id
	 */
	public static Result getConcernsList(String prof_id, List<BasicNameValuePair> parameters) {
		
		if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
		// prof_id chooses whose follow list is shown; uid is the viewer.
		parameters.add(new BasicNameValuePair("prof_id", prof_id));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));

		return apiRequest(Method.getConcernsUserList, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsListItem.class));
			}
		});
	}
	/**
	 * 获取互相关注者列表(旧版), 筛选条件已在 parameters 中
	 */
	public static Result getMutualConcern(List<BasicNameValuePair> parameters) {
		// Passes a null username, so only the pairs already in parameters filter the list.
		return getMutualConcern(null, parameters);
	}
	/**
	 * 获取互相关注者列表, username 不为空时按用户名筛选
	 */
	public static Result getMutualConcern(String username, List<BasicNameValuePair> parameters) {

		Result result;

		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {

			// parameters must not be null here. The username filter is added only when it is
			// non-empty.
			if (!StringUtils.isEmpty(username)) {
				parameters.add(new BasicNameValuePair("username", username));
			}

			parameters.add(new BasicNameValuePair("uid", loginUserId()));

			result = apiRequest(Method.mutual_concern, parameters, new DataListener() {

				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsListItem.class));
				}
			});
		}

		return result;
	}
	/**
	 * 粉丝列表 prof_id string 要查询用户id
	 */
	public static Result getFansList(String prof_id, List<BasicNameValuePair> parameters) {
		if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
		parameters.add(new BasicNameValuePair("prof_id", prof_id));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
		return apiRequest(Method.getFansList, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsListItem.class));
			}
		});
	}
	
	
	/**
	 * 移出黑名单, match_id 被拉黑用户id
	 */
	public static Result moveBlacklist_My(HarassListener listener, String match_id) {

		Result result = null;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			// Same self-check and message as addBlacklist.
			if (loginUserId().equals(match_id)) {
				result = Result.error("抱歉!您不能把自己加入黑名单!");
			} else {
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("uid", loginUserId()));
				parameters.add(new BasicNameValuePair("match_id", match_id));
				result = apiRequest(Method.moveBlacklist_My, parameters);
				if (result.isSuccess()) {
					sendHarass(listener, match_id, "移出黑名单");
				}
			}
		}
		return result;
	}
	
	/**
	 * 增加黑名单(旧版)
	 */
	public static Result addBlacklist(String match_id) {
		return addBlacklist(null, match_id);
	}
	/**
	 * 增加黑名单
	 */
	public static Result addBlacklist(HarassListener listener, String match_id) {

		Result result = null;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			if (loginUserId().equals(match_id)) {
				result = Result.error("抱歉!您不能把自己加入黑名单!");
			} else {
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("uid", loginUserId()));
				parameters.add(new BasicNameValuePair("match_id", match_id));
				result = apiRequest(Method.addBlacklist, parameters);
				// Notifies the peer only when a listener is given, so the one-argument overload
				// never calls sendHarass. The follow and unblock methods call it whenever the
				// request succeeds.
				if (result.isSuccess() && listener != null) {
					sendHarass(listener, match_id, "添加黑名单");
				}
			}
		}

		return result;
	}
	/**
	 * 黑名单
	 */
	public static Result getBlacklist(List<BasicNameValuePair> parameters) {

		Result result = null;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			if (parameters == null) {
				parameters = new ArrayList<BasicNameValuePair>();
			}
			
			// Only uid is added; items map to ConcernsListItem.
			parameters.add(new BasicNameValuePair("uid", loginUserId()));

			result = apiRequest(Method.getBlacklist, parameters, new DataListener() {

				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsListItem.class));
				}
			});
		}

		return result;
	}
	
    /**
     * Same shape as getBlacklist, but sent to getBlacklist_My.
     */
    public static Result getBlacklist_My(List<BasicNameValuePair> parameters) {
		
		Result result = null;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			if (parameters == null) {
	    		parameters = new ArrayList<BasicNameValuePair>();
	    	}
	    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
	    	result = apiRequest(Method.getBlacklist_My, parameters, new DataListener() {

				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsListItem.class));
				}
			});
		}
		
    	return result;
    }
	/**
	 * 关注者动态列表, order_dateline 为最后一条的 dateline
	 */
	public static Result getConcernsDynamic(List<BasicNameValuePair> parameters, String order_dateline) {

		Result result;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			
			if (parameters == null) {
	    		parameters = new ArrayList<BasicNameValuePair>();
	    	}
			parameters.add(new BasicNameValuePair("uid", loginUserId()));
			// order_dateline is optional. When present, api resets any p pair to 1.
			if(!StringUtils.isEmpty(order_dateline)) {
				parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
			}

			result = apiRequest(Method.getConcernsDynamic, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo.class));
				}
			});
		}

		return result;
	}
	/**
	 * 已关注标签列表
	 */
	public static Result getConcernsLabel(List<BasicNameValuePair> parameters) {
		
		Result result;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			if (parameters == null) {
	    		parameters = new ArrayList<BasicNameValuePair>();
	    	}
			parameters.add(new BasicNameValuePair("uid", loginUserId()));

			result = apiRequest(Method.getConcernsLabel, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsLabelItem.class));
				}
			});
		}

		return result;
	}
	/**
	 * 关注者商品列表, order_dateline 为最后一条的 dateline
	 */
	public static Result getConcernsGoods(List<BasicNameValuePair> parameters, String order_dateline) {

		Result result;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			if (parameters == null) {
	    		parameters = new ArrayList<BasicNameValuePair>();
	    	}
			parameters.add(new BasicNameValuePair("uid", loginUserId()));
			// order_dateline is sent even when empty, which is enough for api to reset p to 1.
			parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
			       
			result = apiRequest(Method.getConcernsGoods, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ConcernsGoodsItem.class));
				}
			});
		}

		return result;
	}
	/**
	 * 关注/取消 标签
	 */
	public static Result concernsLabelModifyForum(String tid, boolean isFollow) {

		Result result;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("uid", loginUserId()));
			parameters.add(new BasicNameValuePair("tid", tid));

			// true selects concernsRemoveLabel_Forum and false selects concernsLabel_Forum.
			result = apiRequest(isFollow ? Method.concernsRemoveLabel_Forum : Method.concernsLabel_Forum, parameters);
		}

		return result;
	}

	/** 礼品分类 */
    public static Result getGiftsList() {
		
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		return apiRequest(Method.getGiftsCatList, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				
				// No pairs of its own; data maps to a list of GiftsCatItem.
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), GiftsCatItem.class));
			}
		});
		
	}    
    
  //礼物已回复
    public static Result setGiftsReplied(final String uid,final String receiver_id) {
	    	
	    	ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	    		parameters.add(new BasicNameValuePair("uid",uid));
	    		parameters.add(new BasicNameValuePair("receiver_id", receiver_id));
	    	// The null listener is passed explicitly, so only status and message come back.
	    	return apiRequest(Method.setGiftsReplied, parameters, null);
	    }    
	
	/** 礼品列表 */
    public static Result getGiftsItemList(String cat, List<BasicNameValuePair> parameters) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	// The category string is sent as cid.
    	parameters.add(new BasicNameValuePair("cid", cat));
    	
        return apiRequest(Method.getGiftsItemList, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), GiftItemInfo.class));
			}
		});
    }

	/** 某用户主题信息*/
    public static Result getUserTopic(String prof_uid, List<BasicNameValuePair> parameters, String order_dateline) {
    		if (parameters == null) {
    			parameters = new ArrayList<BasicNameValuePair>();
    		}
			// uid is the profile owner and login_uid the viewer, read straight from UserUtils.
			parameters.add(new BasicNameValuePair("uid", prof_uid));
			parameters.add(new BasicNameValuePair("login_uid", UserUtils.loginUserId()));
			if (!StringUtils.isEmpty(order_dateline)) {
				parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
			}
			
    		return apiRequest(Method.getUserTopic, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo.class));
				}
			});
    }    
    /** 某用户的帖子(旧版), 列表项为 HomeForumItemInfo */
    public static Result getUserTopicList(String prof_uid, List<BasicNameValuePair> parameters, String order_dateline) {
    		if (parameters == null) {
    			parameters = new ArrayList<BasicNameValuePair>();
    		}
			parameters.add(new BasicNameValuePair("uid", prof_uid));
			parameters.add(new BasicNameValuePair("login_uid", UserUtils.loginUserId()));
			if (!StringUtils.isEmpty(order_dateline)) {
				parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
			}
			
    		// Same Method and pairs as getUserTopic; only the item class differs.
    		return apiRequest(Method.getUserTopic, parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), HomeForumItemInfo.class));
				}
			});
    }

	/** 某用户回复信息 */
    public static Result getUserCommentTopic(String prof_uid, List<BasicNameValuePair> parameters) {
    	if (parameters == null) {
			parameters = new ArrayList<BasicNameValuePair>();
		}
		// Sends only the profile's uid, with no login_uid.
		parameters.add(new BasicNameValuePair("uid", prof_uid));
    	return apiRequest(Method.getUserCommentTopic, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo_ReplyItem.class));
			}
		});
    }
	/** 某用户回复信息(旧版), 按时间分页的评论列表 */
    public static Result getUserCommentTopic(String prof_uid, List<BasicNameValuePair> parameters, String order_dateline) {
		// parameters must not be null in this overload.
		parameters.add(new BasicNameValuePair("uid", prof_uid));
		if (!StringUtils.isEmpty(order_dateline)) {
			parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
		}
    	return apiRequest(Method.getUserCommentTopic, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// 每项为帖子, 其 reply(楼中回复时为 sub_reply)是该用户的评论; 旧版列表项为评论, 带原帖标题与排序时间
				ArrayList<ForumCommentItem> comments = new ArrayList<ForumCommentItem>();
				JSONArray items = json.optJSONArray(DATA);
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					// Takes sub_reply when it holds a value, otherwise reply. isNull is true for a
					// missing key or JSON null. For {subject:S, order_dateline:100, reply:{...}},
					// the reply object gets subject S and order_dateline 100. If neither is an
					// object, own is null and the NullPointerException ends as Result.error().
					JSONObject own = item.optJSONObject(item.isNull("sub_reply") ? "reply" : "sub_reply");
					try {
						// put changes the nested object inside the parsed reply, so the mapped
						// comment carries its post's subject and sort time.
						own.put("subject", item.optString("subject"));
						own.put("order_dateline", item.optString("order_dateline"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					comments.add(JSONParser.toObject(own, ForumCommentItem.class));
				}
				result.setData(comments);
			}
		});
    }
	/** 收藏信息列表 */
    public static Result getUserCollectTopic(String prof_id, List<BasicNameValuePair> parameters, String order_dateline) {
    	if (parameters == null) {
			parameters = new ArrayList<BasicNameValuePair>();
		}
		// prof_id is sent as uid. order_dateline is optional.
		parameters.add(new BasicNameValuePair("uid", prof_id));
		if (!StringUtils.isEmpty(order_dateline)) {
			parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
		}
		
    	return apiRequest(Method.getUserCollectTopic, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeDetailInfo.class));
			}
		});
    }
    
    /**
     * Multipart report about prof_id, with picturekey as the file prefix. Only user_token and
     * version are added by hand; channel, platform and device_id are not.
     */
    public static Result uploadReport(String picturekey,String[] pictures,String prof_id, String message) {
		
		Result result;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			parameters.add(new BasicNameValuePair("uid", loginUserId()));
			parameters.add(new BasicNameValuePair("prof_id", prof_id));
			parameters.add(new BasicNameValuePair("message", message));
			parameters.add(new BasicNameValuePair("user_token", getUserToken()));
			parameters.add(new BasicNameValuePair("version", VERSION_CODE));
			result = pictureParameters(picturekey, pictures, Method.upload_report.getValue(), parameters, null);
		}
		
		return result;
		
	}
	
	/** 意见反馈 */
    public static Result uploadFeedback(String uid, String describe) {
		
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// uid comes from the caller, and describe is sent as message.
		parameters.add(new BasicNameValuePair("uid", uid));
		parameters.add(new BasicNameValuePair("message", describe));
		return apiRequest(Method.upload_feedback, parameters);
    }
    
    /** 帐户中心/会员注册 */
    public static Result regist(String username, String sex, String age, String phoneNo, String versionCode, String userPass, ShareLogin login, String token, String refresh_token, String openid) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("username", username));
        parameters.add(new BasicNameValuePair("sex", sex));
        parameters.add(new BasicNameValuePair("birthday", age));
        if (!StringUtils.isEmpty(phoneNo)) {
        	parameters.add(new BasicNameValuePair("mobile", phoneNo));
    	}
    	// pwd and pwd_confirm both carry userPass, and both are skipped together when it is empty.
    	if (!StringUtils.isEmpty(userPass)) {
        	parameters.add(new BasicNameValuePair("pwd", userPass));
    	}
    	if (!StringUtils.isEmpty(userPass)) {
        	parameters.add(new BasicNameValuePair("pwd_confirm", userPass));
    	}
    	// versionCode is sent as vcode.
    	if (!StringUtils.isEmpty(versionCode)) {
    		parameters.add(new BasicNameValuePair("vcode", versionCode));
    	}
    	// When login is given, platform carries its getCat() value, and api then does not add
    	// platform=android.
    	if (login != null) {
			parameters.add(new BasicNameValuePair("platform", String.valueOf(login.getCat())));
		}
    	if (!StringUtils.isEmpty(token)) {
    		parameters.add(new BasicNameValuePair("token", token));
    	}
    	// refresh_token and openid are sent only when token is non-empty, whatever their own
    	// values.
    	if (!StringUtils.isEmpty(token)) {
    		parameters.add(new BasicNameValuePair("refresh_token", refresh_token));
    	}
    	if (!StringUtils.isEmpty(token)) {
    		parameters.add(new BasicNameValuePair("openid", openid));
    	}
        return apiRequest(Method.regist, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
			}
		});
    }
    
    /**
     * 注册帐户(带头像)
     */
    public static Result regist(String pictureKey, String avatarUrl, String username, String sex, String age, String phoneNo, String versionCode, String userPass, ShareLogin login, String token, String refresh_token, String openid) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("username", username));
        parameters.add(new BasicNameValuePair("sex", sex));
        parameters.add(new BasicNameValuePair("birthday", age));
        if (!StringUtils.isEmpty(phoneNo)) {
        	parameters.add(new BasicNameValuePair("mobile", phoneNo));
    	}
    	if (!StringUtils.isEmpty(userPass)) {
        	parameters.add(new BasicNameValuePair("pwd", userPass));
    	}
    	if (!StringUtils.isEmpty(userPass)) {
        	parameters.add(new BasicNameValuePair("pwd_confirm", userPass));
    	}
    	if (!StringUtils.isEmpty(versionCode)) {
    		parameters.add(new BasicNameValuePair("vcode", versionCode));
    	}
    	if (login != null) {
			parameters.add(new BasicNameValuePair("platform", String.valueOf(login.getCat())));
		}
    	if (!StringUtils.isEmpty(token)) {
    		parameters.add(new BasicNameValuePair("token", token));
    	}
    	if (!StringUtils.isEmpty(token)) {
    		parameters.add(new BasicNameValuePair("refresh_token", refresh_token));
    	}
    	if (!StringUtils.isEmpty(token)) {
    		parameters.add(new BasicNameValuePair("openid", openid));
    	}
    	
		// Same pairs as the plain regist. avatarUrl is uploaded as one file under pictureKey by
		// the single-file helper, which also adds version and user_token. AccountInfo is bound
		// only on a successful status.
		return pictureParameters(pictureKey, avatarUrl, Method.regist.getValue(), parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
			}
		});
    }
    /** 帐户中心/更改个人信息(旧版), 第 6 个参数旧版总是传 "", 不上传 */
    public static Result updateAccountInfo(String pwd, String birthday, String background, String mood, String hobbies, String unused, String state, String city) {
    	// The sixth argument is dropped. The other seven values fill an AccountInfo and go through
    	// the field-by-field overload, so its login guard applies.
    	return updateAccountInfo(new AccountInfo(pwd, birthday, background, mood, hobbies, state, city));
    }
    /** 帐户中心/更改个人信息 */
    public static Result updateAccountInfo(AccountInfo account) {
    	    	 
         Result result;      

        if (StringUtils.isEmpty(loginUserId())) {

             result = Result.error("未获取到登陆账户信息");

         } else {
         

             List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
             
             parameters.add(new BasicNameValuePair("uid", loginUserId()));
             // Each field is sent only when non-empty, so the request carries just the fields that
             // were set, and an empty value can never be sent to clear one.
             if (!StringUtils.isEmpty(account.getPassword())) {
                 parameters.add(new BasicNameValuePair("pwd", account.getPassword()));
             }
             if (!StringUtils.isEmpty(account.getBirthday())) {
                 parameters.add(new BasicNameValuePair("birthday", account.getBirthday()));
             }
             if (!StringUtils.isEmpty(account.getMood())) { 
                 parameters.add(new BasicNameValuePair("mood", account.getMood()));
             }
             if (!StringUtils.isEmpty(account.getBackground())) {
                 parameters.add(new BasicNameValuePair("background", account.getBackground()));
             }
             if (!StringUtils.isEmpty(account.getHobbies())) { 
                 parameters.add(new BasicNameValuePair("hobbies", account.getHobbies()));
             }
             if (!StringUtils.isEmpty(account.getHeight())) { 
                 parameters.add(new BasicNameValuePair("height", account.getHeight()));
             }
             if (!StringUtils.isEmpty(account.getJob())) {
                 parameters.add(new BasicNameValuePair("job", account.getJob()));
             }
             if (!StringUtils.isEmpty(account.getEducation())) { 
                 parameters.add(new BasicNameValuePair("education", account.getEducation()));
             }             
             if (!StringUtils.isEmpty(account.getInfested_state())) {
                 parameters.add(new BasicNameValuePair("infested_state", account.getInfested_state()));
             }
             if (!StringUtils.isEmpty(account.getInfested_city())) {
                 parameters.add(new BasicNameValuePair("infested_city", account.getInfested_city()));
             }
             if (!StringUtils.isEmpty(account.getInfest_filter())) {
                 parameters.add(new BasicNameValuePair("infest_filter", account.getInfest_filter()));
             }
             if (!StringUtils.isEmpty(account.getState())) {
                 parameters.add(new BasicNameValuePair("state", account.getState()));
             }
             if (!StringUtils.isEmpty(account.getCity())) {
                 parameters.add(new BasicNameValuePair("city", account.getCity()));
             }             

             // The updated account comes back as AccountInfo in data.
             result = apiRequest(Method.update_user_info, parameters, new DataListener() {
     			
     			@Override
     			public void bind(Result result, JSONObject json) {
     				result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
     			}
     		});
         }
                

         return result;       

    }
    
    /**
     * Avatar-only update: posts uid and one file to update_user_info through the single-file
     * helper, and maps the returned AccountInfo on success.
     */
    public static Result updateAccountInfo(String pictureKey, String avatarUrl) {
   	 
    	Result result;      
    	
    	if (StringUtils.isEmpty(loginUserId())) {

            result = Result.error("未获取到登陆账户信息");

        } else {
        	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        	parameters.add(new BasicNameValuePair("uid", loginUserId()));
        	result = pictureParameters(pictureKey, avatarUrl, Method.update_user_info.getValue(), parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
				}
			});
        }
        
    	return result;
    }
    /** 密码更改 */

	    public static Result updateAccountPass(String oldPass, String pass) {
		    	 
	 	                Result result;      
		
	 	                if (StringUtils.isEmpty(loginUserId())) {
	 	
	 	                    result = Result.error("未获取到登陆账户信息");
	 	
	 	                } else {
	 	                
		
	 	                    List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	 	                    
	 	                    parameters.add(new BasicNameValuePair("uid", loginUserId()));
	 	                    // The old password goes as oldpwd and the new one as pwd.
	 	                    parameters.add(new BasicNameValuePair("oldpwd", oldPass));
	 	                    parameters.add(new BasicNameValuePair("pwd", pass));
	 	       
		
	 	                    result = apiRequest(Method.update_user_pass, parameters);
	 	                }
	 	                        
		
	 	                return result;       

    }
    
	    /**
	     * No login guard. mobile and vcode are sent with the new pwd.
	     */
	    public static Result forgotPassword(String mobile,String vcode,String pwd) {
	    	
	    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	    	parameters.add(new BasicNameValuePair("mobile", mobile));
	    	parameters.add(new BasicNameValuePair("vcode", vcode));
	    	parameters.add(new BasicNameValuePair("pwd", pwd));
	    	return apiRequest(Method.forgotPassword, parameters);
	    	
	    }
	    
	    /** 发布论坛帖子 */
	 	public static Result releaseForumTopic(LocalTopic topic) {
	 		System.out.println("releaseTheme_Forum-------------111111111111");
	 		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
	 		
	 		// No login guard here, unlike the activity and topic variants; authorid is whatever
	 		// loginUserId returns.
	 		parameters.add(new BasicNameValuePair("authorid", loginUserId()));
	 		parameters.add(new BasicNameValuePair("message", topic.getContent()));
	 		parameters.add(new BasicNameValuePair("tagids", topic.getSys_labels()));
	 		parameters.add(new BasicNameValuePair("tagnames", topic.getCreate_labels()));
	 		

	 			// at_all is 1 or 0. at_friends is sent only when not everyone is mentioned.
	 			if (topic.isAt_all()) {
	 				parameters.add(new BasicNameValuePair("at_all", "1"));
	 			} else {
	 				parameters.add(new BasicNameValuePair("at_all", "0"));
	 				parameters.add(new BasicNameValuePair("at_friends", topic.getAt_friends()));
	 			}
	 		
	 		// status carries the encryption status mark as text, and encrypt_coins carries the
	 		// topic's coin value.
	 		parameters.add(new BasicNameValuePair("status", String.valueOf(topic.getEncryption_status().getMark())));
	 			parameters.add(new BasicNameValuePair("encrypt_coins", topic.getCoins()));
	 		parameters.add(new BasicNameValuePair("post_dateline", topic.getPost_dateline()));
	 		
	 		parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
	 		parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
	 		parameters.add(new BasicNameValuePair("user_token", getUserToken()));
	 		parameters.add(new BasicNameValuePair("version", VERSION_CODE));
	 		parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
	 		if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
	 			parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
	 		}
	 		
	 		// Always multipart, through whichever upload overload matches getCompression_photo's
	 		// type. The reply's data maps to AccountInfo.
	 		return pictureParameters("picture", topic.getCompression_photo(), Method.releaseTheme_Forum.getValue(), parameters, new DataListener() {
				
				@Override
				public void bind(Result result, JSONObject json) {
					result.setData(JSONParser.toObject(json.optJSONObject(DATA), AccountInfo.class));
				}
			});
	 	}
    
	 	public static Result releaseActivityTopic(LocalTopic topic) {
	 		
	        Result result;
	        
			if (StringUtils.isEmpty(loginUserId())) {
				result = Result.error("未获取到登陆账户信息");
			} else {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				// The topic's category id is sent as fid.
				parameters.add(new BasicNameValuePair("fid", topic.getCategory_id()));
				parameters.add(new BasicNameValuePair("authorid", loginUserId()));
		 		parameters.add(new BasicNameValuePair("message", topic.getContent()));

		 			if (topic.isAt_all()) {
		 				parameters.add(new BasicNameValuePair("at_all", "1"));
		 			} else {
		 				parameters.add(new BasicNameValuePair("at_all", "0"));
		 				parameters.add(new BasicNameValuePair("at_friends", topic.getAt_friends()));
		 			}
		 		
				parameters.add(new BasicNameValuePair("tagids", topic.getSys_labels()));
				parameters.add(new BasicNameValuePair("tagnames", topic.getCreate_labels()));
				parameters.add(new BasicNameValuePair("post_dateline", topic.getPost_dateline()));
				parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
				parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
				parameters.add(new BasicNameValuePair("user_token", getUserToken()));
				parameters.add(new BasicNameValuePair("version", VERSION_CODE));
				parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
				if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
					parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
				}
				
				// No listener, so only status and message come back.
				result = pictureParameters("picture", topic.getCompression_photo(), Method.releaseTheme_Activity.getValue(), parameters, null);
			}
			
            return result;
				
		}

	 	/** 发布话题帖子, 无图片时直接请求 */
	 	public static Result releaseTopicsTopic(LocalTopic topic) {
	 		
	        Result result;
	        
			if (StringUtils.isEmpty(loginUserId())) {
				result = Result.error("未获取到登陆账户信息");
			} else {
				
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("fid", topic.getCategory_id()));
				parameters.add(new BasicNameValuePair("authorid", loginUserId()));
		 		parameters.add(new BasicNameValuePair("message", topic.getContent()));
				parameters.add(new BasicNameValuePair("tagids", topic.getSys_labels()));
				parameters.add(new BasicNameValuePair("tagnames", topic.getCreate_labels()));

		 			if (topic.isAt_all()) {
		 				parameters.add(new BasicNameValuePair("at_all", "1"));
		 			} else {
		 				parameters.add(new BasicNameValuePair("at_all", "0"));
		 				parameters.add(new BasicNameValuePair("at_friends", topic.getAt_friends()));
		 			}
		 		
				// The anonymous flag is sent exactly as the topic holds it.
				parameters.add(new BasicNameValuePair("anonymous", topic.getAnonymous()));
				parameters.add(new BasicNameValuePair("post_dateline", topic.getPost_dateline()));
				parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
				parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
				parameters.add(new BasicNameValuePair("user_token", getUserToken()));
				parameters.add(new BasicNameValuePair("version", VERSION_CODE));
				parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
				if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen()) {
					parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
				}
				
				// With no compressed photo, the request goes through apiRequest. api then keeps
				// the platform and channel pairs already added here.
				result = topic.getCompression_photo() != null
						? pictureParameters("picture", topic.getCompression_photo(), Method.releaseTheme_Topic.getValue(), parameters, null)
						: apiRequest(Method.releaseTheme_Topic, parameters);
			}
			
            return result;
				
		}
    
    /**
	 * 轮播列表
	 */
	public static Result getTheme_sliderList() {
		
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("uid", loginUserId()));
		return apiRequest(Method.getTheme_sliderList, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				// data maps to a list of ThemeSlideItem.
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), ThemeSlideItem.class));
			}
		});
	}
	
	/**
     * 话题/模块
     * @return TopicCat
     */
    public static Result getThemeCat_Topics(ThemeCat cat) {
    	
    	List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	// cat.getName() is sent as type.
    	parameters.add(new BasicNameValuePair("type", cat.getName()));
    	return apiRequest(Method.getThemeCat_Topics, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toArrayList(json.optJSONArray(DATA), TopicCat.class));
			}
		});
    } 
    
    /** 关注话题 */
    public static Result concernsThemeTopics(String fid, boolean isFollow) {

		Result result;
		if (StringUtils.isEmpty(loginUserId())) {
			result = Result.error("未获取到登陆账户信息");
		} else {
			ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

			parameters.add(new BasicNameValuePair("uid", loginUserId()));
			parameters.add(new BasicNameValuePair("fid", String.valueOf(fid)));

			// true selects concernsRemoveTheme_Topics and false selects concernsTheme_Topics.
			// String.valueOf leaves the String fid unchanged.
			result = apiRequest(isFollow ? Method.concernsRemoveTheme_Topics : Method.concernsTheme_Topics, parameters);
		}

		return result;
	}
    
    /** 话题帖子列表 */
    public static Result getThemeList_Topic(String fid, SequenceMethod method, List<BasicNameValuePair> parameters, String order_dateline) {
    	
    	if (parameters == null) {
    		parameters = new ArrayList<BasicNameValuePair>();
    	}
    	
    	parameters.add(new BasicNameValuePair("fid", fid));
    	parameters.add(new BasicNameValuePair("uid", loginUserId()));
    	// method.getMark() supplies orderby, and data maps to one ThemeBasicInfo_list object.
    	parameters.add(new BasicNameValuePair("orderby", method.getMark()));
		
		if (!StringUtils.isEmpty(order_dateline)) {
			parameters.add(new BasicNameValuePair("order_dateline", order_dateline));
		}
		
		return apiRequest(Method.getThemeList_Topic, parameters, new DataListener() {
			
			@Override
			public void bind(Result result, JSONObject json) {
				result.setData(JSONParser.toObject(json.optJSONObject(DATA), ThemeBasicInfo_list.class));
			}
		});
    }
    
    /**
	 * 上传单张图片
	 */
    private static Result pictureParameters(String pictureKey, String avatarUrl, String uri, List<BasicNameValuePair> parameters, DataListener dataListener) {
    	
    	Result result;
	    // Fails fast when offline; uploads are never served from the cache.
	    if (!InternetUtil.hasInternet()) {
	    	result = Result.error();
	    } else {
	    	try {
	    		// One file field named pictureKey holding the file at avatarUrl.
	    		FormFile userPhoto = new FormFile(pictureKey, avatarUrl);
	    		// Adds version and user_token itself, so callers of this overload do not need to.
	    		parameters.add(new BasicNameValuePair("version", VERSION_CODE));
	    		parameters.add(new BasicNameValuePair("user_token", getUserToken()));
	            String json = uploadFile(API_V1.concat(uri), parameters, new FormFile[] { userPhoto });

	            // A null body from uploadFile becomes Result.error().
	            if (json == null) {
	            	result = Result.error();
	            } else {
	    			boolean setData = false;
	    			JSONObject object = new JSONObject(json);
	    			result = new Result();
	    			// getInt and getString throw if status or msg is missing, and the catch below
	    			// turns that into Result.error().
	    			result.setStatus(object.getInt(STATUS));
	    			result.setMsg(object.getString(MESSAGE));
	    			if (object.has(ERROR_CODE) && object.get(ERROR_CODE) != null) {
	    				result.setErrorCode(object.getInt(ERROR_CODE));
	    			}
	    			if (object.has(DATA) && object.get(DATA) != null) {
	    				setData = true;
	    			}
	    			// Unlike apiRequest, data is bound only when the status counts as a success.
	    			if (result.isSuccess() && setData) {
	    				if (dataListener != null) {
	    					dataListener.bind(result, object);
	    				}
	    			}
	                // Token and maintenance codes are broadcast even when the status is a failure.
	                tokenError(result);
	            }
	    	} catch (Exception e) {
				e.printStackTrace();
				result = Result.error();
			}
	    }
		return result;
    }
    
    
    /**
     * Parses the reply like the single-file overload but adds no version or user_token, so every
     * caller adds the shared pairs itself. Field names are pictureKey plus a 1-based index: key
     * picture with three paths gives picture1, picture2 and picture3. A null pictures array throws
     * and ends as Result.error().
     */
    private static Result pictureParameters(String pictureKey, String[] pictures, String uri, List<BasicNameValuePair> parameters, DataListener dataListener) {
    	
    	Result result;
	    if (!InternetUtil.hasInternet()) {
	    	result = Result.error();
	    } else {
	    	try {
	    		FormFile[] files = new FormFile[pictures.length];
	    		for(int i = 0; i < pictures.length; i ++){
	    			files[i] = new FormFile(pictureKey + (i+1),pictures[i]);
	    		}
	    		
	            String json = uploadFile(API_V1.concat(uri), parameters, files);
	            
	            if (json == null) {
	            	result = Result.error();
	            } else {
	            	
	    			boolean setData = false;
	    			JSONObject object = new JSONObject(json);
	    			result = new Result();
	    			result.setStatus(object.getInt(STATUS));
	    			result.setMsg(object.getString(MESSAGE));
	    			if (object.has(ERROR_CODE) && object.get(ERROR_CODE) != null) {
	    				result.setErrorCode(object.getInt(ERROR_CODE));
	    			}
	    			if (object.has(DATA) && object.get(DATA) != null) {
	    				setData = true;
	    			}
	    			if (result.isSuccess() && setData) {
	    				if (dataListener != null) {
	    					dataListener.bind(result, object);
	    				}
	    			}
	                tokenError(result);
	            }
	    	} catch (Exception e) {
				e.printStackTrace();
				result = Result.error();
			}
	    }
		return result;
    }
    /**
     * 访问 Api 请求，特定格式
     * 返回 json 中如果包含 data 字段，使用时就不需要再处理
     *
     * @param action      Api 行为
     * @param parameters  请求参数
     * @return 运行状态
     */
    private static Result apiRequest(Method action, List<BasicNameValuePair> parameters) { return apiRequest(action, parameters, null); }
    /**
     * Offline, only Methods marked isNeedCache go on, to be answered from the cache inside api;
     * the others fail at once. The body becomes a Result, data is bound whenever it is present
     * regardless of status, and any exception from parsing or binding becomes Result.error().
     */
    private static Result apiRequest(Method action, List<BasicNameValuePair> parameters, DataListener dataListener) {
        Result result;
       
      if (!InternetUtil.hasInternet() && !action.isNeedCache()) {
    	  result = Result.error();
      } else {
          try {
        	  
              String json = api(action, parameters);
              
              if (json == null) {

                  result = Result.error();

              } else {
            	  
            	  System.out.println("apiRequest--------" + action.getValue() + "      " + json);

        			boolean setData = false;
        			JSONObject object = new JSONObject(json);
        			result = new Result();
        			result.setStatus(object.getInt(STATUS));
        			result.setMsg(object.getString(MESSAGE));
        			if (object.has(ERROR_CODE) && object.get(ERROR_CODE) != null) {
        				System.out.println("tokenError-----------------ERROR_CODE-- " + action.getValue()  + "  error " + object.getInt(ERROR_CODE));
        				result.setErrorCode(object.getInt(ERROR_CODE));
        			}
        			if (object.has(DATA) && object.get(DATA) != null) {
        				setData = true;
        			}
        			// Binding does not depend on status, so listeners that map a failure payload,
        			// like shareLogin's, also run.
        			if (setData) {
        				if (dataListener != null) {
        					dataListener.bind(result, object);
        				}
        			}
                  // Runs for every parsed body, including one served from the cache.
                  tokenError(result);
              }
          } catch (Exception e) {
              e.printStackTrace();
           
              result = Result.error();
          }
      }
        return result;
    }
    /**
     * 直接通过json请求
     * @param json
     * @param dataListener
     * @return
     */
    private static Result apiRequest(String json, DataListener dataListener) {
        Result result;
        try {
        	
			// A null string gives Result.error() without parsing.
			if (json == null) {
				result = Result.error();
			} else {
				boolean setData = false;
				JSONObject object = new JSONObject(json);
				result = new Result();
				result.setStatus(object.getInt(STATUS));
				result.setMsg(object.getString(MESSAGE));
				if (object.has(ERROR_CODE) && object.get(ERROR_CODE) != null) {
					result.setErrorCode(object.getInt(ERROR_CODE));
				}
				if (object.has(DATA) && object.get(DATA) != null) {
					setData = true;
				}
				if (setData) {
					if (dataListener != null) {
						dataListener.bind(result, object);
					}
				}
				tokenError(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = Result.error();
		}
	    return result;
	}
	
    /**
     * token过期处理
     */
    private static void tokenError(Result r) {
    	// Switches on r.isErrorCode(): TOKEN_ERROR and MAINTAIN_ERROR each send an app-wide
    	// broadcast with their own action string, and every other value does nothing.
    	switch (r.isErrorCode()) {
			case TOKEN_ERROR:
				Application.getContext().sendBroadcast(new Intent("com.obtelor.yaoji.ACCOUNT_TOKEN_ERROR"));
				break;
			case MAINTAIN_ERROR:
				Application.getContext().sendBroadcast(new Intent("com.obtelor.yaoji.SERVICE_MAINTAIN_ERROR"));
				break;
		default:
			break;
		}
    }
    /**
     * Builds the cache key from the action name followed by name=value& for each pair in list
     * order, then hashes it with StringUtils.md5. mac_addr is skipped so Wi-Fi state does not
     * change the key. For name N with pairs uid=5 and version=2.0.2, the hashed text is
     * Nuid=5&version=2.0.2&.
     */
    private static String generatePairKey(Method action, List<BasicNameValuePair> parameters) {
        StringBuilder builder = new StringBuilder(action.getName());
	    for (BasicNameValuePair pair : parameters) {
            if ("mac_addr".equals(pair.getName())) continue;
            builder.append(pair.getName()).append("=").append(pair.getValue()).append("&");
        }
       
	    return StringUtils.md5(builder.toString());
    }
    
    
    /**
     * Completes the pair list and fetches the body. Everything is appended to the caller's list
     * object, so the caller sees the added pairs afterwards.
     */
    private static String api(Method action, List<BasicNameValuePair> parameters) {
        
        if(parameters==null){
            parameters=new ArrayList<BasicNameValuePair>();
        }
        // version and user_token are always appended, even if the list already holds them.
        parameters.add(new BasicNameValuePair("version", VERSION_CODE));
        parameters.add(new BasicNameValuePair("user_token", getUserToken()));
        boolean channelJudge = false;
        // The three scans match names ignoring case. An existing platform or channel pair is kept,
        // so third-party login and binding calls keep their own platform value.
        for (BasicNameValuePair pair : parameters) {
            if (pair.getName().equalsIgnoreCase("channel")) {
            	channelJudge = true;
            	break;
            }
        }
        
        boolean platformJudge = false;
        for (BasicNameValuePair pair : parameters) {
            if (pair.getName().equalsIgnoreCase("platform")) {
            	platformJudge = true;
            	break;
            }
        }
        boolean isOrder_dateline = false;
        for (BasicNameValuePair pair : parameters) {
            if (pair.getName().equalsIgnoreCase("order_dateline")) {
            	isOrder_dateline = true;
            	break;
            }
        }
        // 按时间分页时页码固定为 1
        for (int i = 0, len = parameters.size(); i < len; i ++) {
        	// Only the first p pair is rewritten. p=3 becomes p=1 whenever any order_dateline pair
        	// is present, even an empty one.
        	boolean pageJudge = parameters.get(i).getName().equalsIgnoreCase("p");
        	if (pageJudge && isOrder_dateline) {
        		parameters.set(i, new BasicNameValuePair("p", "1"));
        		break;
        	}
        }
        if (!platformJudge) {
        	parameters.add(new BasicNameValuePair("platform", PLATFORM_CAT));
        }
        if (!channelJudge) {
        	parameters.add(new BasicNameValuePair("channel", CHANNEL_CAT));
        }
        
        // device_id is always added. mac_addr is added only when Wi-Fi is connected, switched on
        // and reports a non-empty address.
        parameters.add(new BasicNameValuePair("device_id", IphoneUtil.getIEMI()));
		if (InternetUtil.hasWIFIInternet() && IphoneUtil.isWifOpen() && !StringUtils.isEmpty(IphoneUtil.getWifiMac())) {
			parameters.add(new BasicNameValuePair("mac_addr", IphoneUtil.getWifiMac()));
		}
        String value = null;
        if (!InternetUtil.hasInternet() && action.isNeedCache()) { // 无网络, 尝试使用缓存
            // The key is built from the completed list, including the user_token just appended, so
            // an entry written under one token is not found under another.
            String pair_key = generatePairKey(action, parameters);
            Cache cache = (Cache) Application.getSpDomain(pair_key);
            value = cache == null ? null : cache.getContent();
        } else { // 请求网络
            try {
            	String uri = API_V1.concat(action.getValue());
            	if (action.getValue().startsWith("http")) { // 完整地址直接使用
            		uri = action.getValue();
            	}
                // getHttpClient receives 30000 from here, and request posts the completed pairs to
                // uri.
                value = request(getHttpClient(30000), uri, parameters);                

                Log.d(NetAccess.class.getSimpleName(), action.getName() + ":" + value);
                
                if (action.isNeedCache()) {// 将请求结果更新缓存
                    // Written after every successful request, so the cache always holds the latest
                    // body for this exact key. Later offline or failed calls read it back.
                    String pair_key = generatePairKey(action, parameters);
                    Cache cache = new Cache(pair_key, value);
                    Application.setSpDomain(pair_key, cache);
                }
                
            } catch (IOException e) { // 请求异常, 尝试使用缓存
            	
                // Any IOException falls back to the cache, even for Methods not marked
                // isNeedCache, which never write an entry. With no entry the value is null, and
                // apiRequest returns Result.error().
                String pair_key = generatePairKey(action, parameters);
                Cache cache = (Cache) Application.getSpDomain(pair_key);
                value = cache == null ? null : cache.getContent();
                
            }
        }
        
        return value;
    }
}
