package com.obtelor.yaoji.net;

/**
 * Each constant pairs an API call with its request path and a cache flag. introData is the only
 * constant holding a full URL; every other value is a relative path such as user/user_login.
 */
public enum Method {

	/** 公用接口 **/
	introData("http://down.intro-host.example/intro/android/intro.html"),// 引导页
	
	/** 	用户相关 **/

	regist("user/user_add"),// 注册
	login("user/user_login"),// 登录
	getCode("user/sms_vcode_send"),// 获取验证码
	checkCode("user/sms_vcode_validation"),// 验证验证码
	shareLogin("user/openid_use"),// 第三方登录
	getAccountInfo("user/get_user_info"),// 获取帐号信息
	forgotPassword("user/pwd_find"),// 忘记密码
	openidBind("user/openid_bind"), // 第三方绑定
	unbind("user/openid_unbind"), // 第三方解除绑定
	mobileBind("user/mobile_bind"), // 绑定手机号
	user_legalize_act("sys/certify_txt"), // 真人认证说明
	user_legalize("user/certify"), // 上传真人认证
	im_connections_error("user/im_unlogin_logs"), // IM未登录日志记录

	/** 首页相关 **/
	getHomeForumTitle("forum/get_cats",true), // 获取论坛标题子列表（包括人气论坛）
	/**
	 * Shares the path forum/get_hot_topic with initHomeHot, but only this constant sets the cache
	 * flag, so the same endpoint reports needCache true here and false there.
	 */
	getHomeHotForumList("forum/get_hot_topic",true), // 获取人气论坛主题列表
	getRanking("ranking/lists",true),
	initTaskList("tasks/lists"),// 获取奖励任务列表
	receiveExperience("tasks/receive"),// 领取任务奖励
	initRecomFollows("user/recom_follows"),// 获取推荐关注
	/**
	 * Same path, collection/batch_follow_add, as addConcernsMoreUser; both leave needCache false,
	 * so either constant reaches the same endpoint.
	 */
	initBatchFollows("collection/batch_follow_add"), // 一键关注
	initConversationThemeReply("user/new_reply"),// 联系人主题消息回复
	initConversationThemeAT("user/new_at"),// 联系人主题消息@
	
	
	/** 	论坛相关**/
	getLabel("forum/get_tags",true), // 获取标签
	concernsLabel_Forum("forum/follow_add"),// 关注标签
	concernsRemoveLabel_Forum("forum/follow_del"),// 取消关注标签
	releaseTheme_Forum("forum/topic_post"),// 发表主题
	getThemeList_Forum("forum/get_topic_list",true), // 获取主题列表
	getThemeDetail_Forum("forum/get_topic",true), // 获取主题详情
	getThemeComment_Forum("forum/get_reply",true), // 获取主题评论列表
	commentTheme_Forum("forum/reply_post"), // 评论主题
	getThemeAllComment_Forum("forum/floor_reply"), // 获取主题下拆楼楼全部评论
	collectTheme_Forum("forum/topic_collect_add"), // 收藏主题
	removeCollectTheme_Forum("forum/topic_collect_del"), // 删除收藏主题
	themePraise_Forum("forum/topic_praise"), // 主题点赞
	themePraiseList_Forum("forum/topic_praise_list"), // 主题点赞列表
	themeUnlock_Forum("forum/topic_decrypt"), // 加密主题解密
	EntranceFound_ItemMark("timer/discover"),// 记录停留淘币项目(停留时间&收藏次数)
	/** 	活动相关 **/
	releaseTheme_Activity("activity/topic_post"), // 发表活动主题
	getThemeCat_Activity("activity/forum_list",true), // 获取论坛列表
	getThemeList_Activity("activity/get_topic_list",true), // 获取主题列表
	getThemeDetail_Activity("activity/get_topic"), // 获取主题详情
	commentTheme_Activity("activity/reply_post"), // 评论主题
	getThemeComment_Activity("activity/get_reply",true), // 获取主题评论列表
	getThemeAllComment_Activity("activity/floor_reply"), // 获取主题下拆楼楼全部评论
	collectTheme_Activity("activity/topic_collect_add"), // 收藏主题
	removeCollectTheme_Activity("activity/topic_collect_del"), // 删除收藏主题
	themePraise_Activity("activity/topic_praise"), // 主题点赞
	themePraiseList_Activity("activity/topic_praise_list"), // 主题点赞列表
	getThemeRanking_Activity("activity/get_rank_list"),//获取活动排行榜
	
	/** 	话题相关 Topic**/
	releaseTheme_Topic("topics/topic_post"),// 发起话题
	getTheme_sliderList("topics/slider_list",true),//话题的轮播广告图
	getThemeCat_Topics("topics/forum_list",true),//获取话题列表
	getThemeList_Topic("topics/get_topic_list",true), // 获取主题列表
	getThemeDetail_Topic("topics/get_topic"), // 获取主题详情
	getThemeComment_Topic("topics/get_reply",true), // 获取主题评论列表
	commentTheme_Topic("topics/reply_post"), // 评论主题
	getThemeAllComment_Topics("topics/floor_reply"),//获取话题下拆楼评论
	themePraise_Topics("topics/topic_praise"), // 主题点赞
	themePraiseList_Topics("topics/topic_praise_list"), // 主题点赞列表
	concernsTheme_Topics("topics/follow_add"),//关注话题
	concernsRemoveTheme_Topics("topics/follow_del"),//取消关注话题
	collectTheme_Topics("topics/topic_collect_add"),//收藏话题
	collectRemoveTheme_Topics("topics/topic_collect_del"),//取消收藏话题
	themeUnlock_Topics("topics/topic_decrypt"),//话题解密
	/** 商品相关 **/
	initGoodsMall("products/product_list"),// 获取商品列表
	goodsShop_SalesRecord("products/store_product_list"),// 卖家商品在售、下架“在售”“下架”
	mallNoticeSetting("products/store_notice"),// 商品更新通知
	initSellerGoodsList("products/seller_product_list"),// 获取出售的交易列表
	initBuyerGoodsList("products/buyer_product_list"),// 获取购买的交易列表
	releaseGoods("products/product_add"),// 发布商品
	modifyGoods("products/product_update"), // 商品编辑
	modifyGoodsPhoto("products/product_img_del"), // 商品图片编辑
	initItemGoodsInfo("products/product_info"),// 查看单个商品详情
	initReceivingInfo("products/recvinfo_get"),// 获取收货人信息
	modifyReceivingInfo("products/recvinfo_post"),// 编辑收货人信息
	buyItemGoods("products/product_buy"),// 买家购买商品交易（同时生成订单）
	subscribeGoods("products/product_made"),// 商品下单  （预定意向一下单）
	acceptSubscribeGoods("products/product_made_accept"),// 卖家处理预定
	settlementOfBalance("products/payment_end"),// 储蓄和扣款
	confirmItemGoods("products/send_out"),// 确定发货
	commentsItemGoods("products/rate"),// 评分
	goodsTrading_Reminder("products/remind_deals"),// 交易提醒
	cancelItemGoodsTransaction("products/close_deals"),// 取消交易
	/** 个人作品 **/
	getSoldPersonalWorksList("products/product_order_list"),// 获取个人作品出售记录
	getSoldPersonalWorksDetail("products/product_order_info"),// 获取个人作品出售记录详情
	/** 设置相关 **/
	getSensitiveWords("badwords/get_list"),// 敏感词设置

	/** 用户关注相关 **/
	addConcernsMoreUser("collection/batch_follow_add"), // 批量关注用户
	addConcernsUser("collection/follow_add"), // 关注用户
	removeConcernsUser("collection/follow_del"), // 取消关注用户
	getConcernsUserList("collection/follow_list"), // 获取关注列表
	getFansList("collection/fans_list"),// 获取粉丝列表
	addBlacklist("block/block_add"),// 拉黑名单
	getBlacklist("block/block_list"),// 获取黑名单列表
	getBlacklist_My("block/blockby_list"), // 获取黑名池列表
	moveBlacklist_My("block/block_del"), // 移除黑名池
	
	
	getConcernsDynamic("collection/follow_feed",true), // 获取关注的动态
	getConcernsLabel("collection/follow_tag",true), // 获取关注的标签
	getConcernsGoods("collection/follow_product",true), // 获取关注的商品

	/** 用户反馈相关 **/
	upload_report("report/add"), // 发起举报
	upload_feedback("feedback/add"), // 用户反馈

	/** 礼物相关 **/
	getGiftsCatList("gifts/catlist",true),// 获取礼物分类列表
	getGiftsItemList("gifts/gift_list",true),// 获取礼物列表
	setGiftsReplied("gifts/set_replied"),// 设置礼物回复标志位

	/** 个人信息相关 **/
	update_user_info("user/user_update"), // 修改个人信息
	update_user_pass("user/pwd_change"), // 更改密码
	personal_home_detail("user/get_profile",true), // 个人主页 基本信息
	initAccountPraiseList("user/praise_list",true), // 获取点赞列表
	initShareDoc("share/share_doc"),//初始化分享成功、分享失败、付款成功的气泡
	initShareCG("share/share_send"),//发起分享
	get_city("user/get_city"),//获取城市列表
	getUserGifts("gifts/received"),//获取个人的礼物列表
	sendGifts("gifts/send"),//发送礼物
	sendPhoto("chat/img_upload"),//IM发送图片上传
	deleteChatPhoto("chat/img_del"),//删除图片消息
	checkChatStatus("chat/status_check"),//IM消息状态检查接口
	getExpvalueDetail("user/expvalue_list"),//获取经验值详情
	/** 互相关注相关 **/
	mutual_concern("collection/mutual"),//互相关注一键沟通
	mutual_check("collection/mutual_check"),//互相关注按钮状态检查
	
	/** 个人中心 **/
	getUserTopic("user/users_topic"),//个人的话题帖子
	getUserCollectTopic("user/users_collect_topics"),//个人的收藏的话题帖子
	getUserCommentTopic("user/users_reply"),//个人的回复的话题帖子
	getSystemBackground("user/get_background_img"),//获取背景墙
	editingAlipayInfo("user/alipay_submit"), // 添加或编辑支付宝
	
	getGoldRechargeRules("coin/recharg_rule"), // 获取金币充值规则
	getGoldRechargeOrder("coin/recharg_generate"), // 充值生成订单
	getGoldExchangeRules("coin/exchange_rule"), // 获取钻石兑换支付宝和余额规则
	putGoldRequestExchange("coin/exchange_apply"), // 提交兑换申请
	getGoldTrading("coin/coin_list"), // 获取金币交易记录
	getCharmTrading("coin/charm_list"),//获取魅力值交易记录
	
	getRegalTrading("user/rich_list"), // 获取富豪榜列表
	getUserVisitor("user/visitor_list"), // 获取访问者列表
	
	PermissionSettings("user/authorization_setting"), // 所有权限和白名单设置
	
	TokenValidation("user/token_validation"), // 检查token有效性
	
	ContactUpload("chat/contact_upload"), // 通讯录上传到服务器检查后返回待添加列表
	FindFriend("chat/search_uid"), //查找好友接口
	
	InitConfig("initial/init"), //返回一些需要初始化的配置
	
	InitBankAccountInfo("user/receive_list"),   //请求银行账号列表
	BankAccountInfoUpdate("user/receive_set"),     //修改/设置银行账号信息
	BankAccountInfoSetDef("user/receive_def_set"),     //设置默认提现账号
	BankAccountInfoDelete("user/receive_del"),     //删除银行账户
	
	initChatBackground("chat/background_img"),//初始化im聊天背景图
	
	
	initHomeRecom("forum/get_recom_topic"),
	initHomeRemance("forum/get_met_topic"),
	initHomeHot("forum/get_hot_topic"),
	initHomeNew("forum/get_new_topic"),
	initHomePraise("forum/get_praise_topic"),
	initHomeHotspot("forum/get_worth_topic"),
	
	getDecryptCoin("forum/get_decrypt_coin"), // 获取解密费用
	getNewComment("forum/new_reply"),//获取未读评论数
	updateNewComment("forum/set_reply_reads");//清除未读评论数

	/**
	 * Request path, or a full URL for introData; set only in a constructor and never reassigned in
	 * this enum.
	 */
	private String value;

	/**
	 * True only for constants declared with the two-argument form and true.
	 */
	private boolean needCache;

	/**
	 * One-argument form, used by most constants such as login: needCache is always false.
	 */
	private Method(String value) {
		this.value = value;
		this.needCache =false;
	}
	
	/**
	 * Every two-argument constant in this enum passes true, for example
	 * getRanking("ranking/lists", true).
	 */
	private Method(String value, boolean needCache) {
		this.value = value;
		this.needCache =needCache;
	}

	/**
	 * Returns the path exactly as declared; nothing is prepended to it here.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Returns the constant identifier, not the path: login.getName() is "login" while
	 * login.getValue() is "user/user_login". Renaming a constant changes this string but not the
	 * request path.
	 */
	public String getName() {
		return this.name();
	}
	public boolean isNeedCache(){
		return needCache;
	}
}
