package com.obtelor.yaoji.domain;

import android.text.TextUtils;

import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.Enum.UserVerifyStatus;

import java.util.ArrayList;

import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * 用户资料(自己或其他用户): 身份, 统计, 等级, 金币, 收货信息, 隐私设置
 * id 即 uid
 */
@NeedStore
public class AccountInfo extends DomainObject implements Json {

	@NeedStore
	private String uid;	//用户id
	@NeedStore
	private String username;	//昵称
	@NeedStore
	private String mobile;	//手机号
	private String password;	//密码(仅用于修改, 不存入本地库)
	@NeedStore
	private int sex;	//0 保密, 1 女, 2 男
	@NeedStore
	private String birthday;
	@NeedStore
	private String regdate;	//注册时间
	@NeedStore
	private String avatar;	//头像
	@NeedStore
	private String background;	//背景图
	@NeedStore
	private String mood;	//心情
	@NeedStore
	private String hobbies;	//兴趣
	@NeedStore
	private String height;	//身高
	@NeedStore
	private String job;	//职业
	@NeedStore
	private String education;	//学历
	@NeedStore
	private String state;	//家乡省份
	@NeedStore
	private String city;	//家乡城市
	@NeedStore
	private String infested_state;	//常住省份
	@NeedStore
	private String infested_city;	//常住城市
	@NeedStore
	private String infest_filter;	//防骚扰 "1" 开启, "0" 关闭
	@NeedStore
	private String user_token;
	@NeedStore
	private int verify;	//0 未认证, 1 已认证, 2 审核中
	@NeedStore
	private int auz_fan;	//粉丝可见 0 所有人, 1 互相关注, 2 仅自己
	@NeedStore
	private int auz_gift;	//礼物可见
	@NeedStore
	private int auz_visitor;	//访客可见
	@NeedStore
	private int level;	//等级
	@NeedStore
	private String level_name;	//等级名称
	@NeedStore
	private int level_rate;	//升级进度(百分比)
	@NeedStore
	private String level_differ;	//距下一级的经验
	@NeedStore
	private String expvalue;	//经验值
	@NeedStore
	private String coins;	//金币总余额
	@NeedStore
	private String coins_consume;	//可消费金币
	@NeedStore
	private int charm_total;	//魅力值
	@NeedStore
	private int rich_total;	//财富值
	@NeedStore
	private int praise_total;	//被赞数
	@NeedStore
	private int fans_total;	//粉丝数
	@NeedStore
	private int gift_total;	//礼物数
	@NeedStore
	private int views_total;	//访客数
	@NeedStore
	private String alipay;	//支付宝帐号
	@NeedStore
	private String alipay_name;	//支付宝姓名
	@NeedStore
	private int recvid;	//收货信息id
	@NeedStore
	private String recvname;	//收货人
	@NeedStore
	private String recvaddr;	//收货地址
	@NeedStore
	private String recvtel;	//收货电话
	@NeedStore
	private String recvzip;	//邮编
	private BindOption user_bind;	//第三方绑定
	private boolean is_online;	//是否在线
	private boolean collection;	//是否已关注
	private boolean mutual;	//是否互相关注
	private HomeForumItemInfo feedinfo;	//最新的帖子
	private ArrayList<GiftsItem> gifts;	//收到的礼物
	private ArrayList<VisitorsItem> views;	//最近访客

	public AccountInfo() {
	}

	/**
	 * 修改单个资料项
	 */
	public AccountInfo(AccountElement element, String value) {
		switch (element) {
			case infest_filter:
				this.infest_filter = value;
				break;
			case background:
				this.background = value;
				break;
			case hobbies:
				this.hobbies = value;
				break;
			case mood:
				this.mood = value;
				break;
			case height:
				this.height = value;
				break;
			case job:
				this.job = value;
				break;
			case education:
				this.education = value;
				break;
			case birthday:
				this.birthday = value;
				break;
			default:
				break;
		}
	}

	/**
	 * 修改家乡或常住地
	 */
	public AccountInfo(AccountElement element, String province, String city) {
		if (element == AccountElement.hometown) {
			this.state = province;
			this.city = city;
		} else {
			this.infested_state = province;
			this.infested_city = city;
		}
	}

	public AccountInfo(String password, String birthday, String background, String mood, String hobbies, String state, String city) {
		this.password = password;
		this.birthday = birthday;
		this.background = background;
		this.mood = mood;
		this.hobbies = hobbies;
		this.state = state;
		this.city = city;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getInfested_state() {
		return infested_state;
	}

	public void setInfested_state(String infested_state) {
		this.infested_state = infested_state;
	}

	public String getInfested_city() {
		return infested_city;
	}

	public void setInfested_city(String infested_city) {
		this.infested_city = infested_city;
	}

	public String getInfest_filter() {
		return infest_filter;
	}

	public void setInfest_filter(String infest_filter) {
		this.infest_filter = infest_filter;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public int getVerify() {
		return verify;
	}

	public void setVerify(int verify) {
		this.verify = verify;
	}

	public int getAuz_fan() {
		return auz_fan;
	}

	public void setAuz_fan(int auz_fan) {
		this.auz_fan = auz_fan;
	}

	public int getAuz_gift() {
		return auz_gift;
	}

	public void setAuz_gift(int auz_gift) {
		this.auz_gift = auz_gift;
	}

	public int getAuz_visitor() {
		return auz_visitor;
	}

	public void setAuz_visitor(int auz_visitor) {
		this.auz_visitor = auz_visitor;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public int getLevel_rate() {
		return level_rate;
	}

	public void setLevel_rate(int level_rate) {
		this.level_rate = level_rate;
	}

	public String getLevel_differ() {
		return level_differ;
	}

	public void setLevel_differ(String level_differ) {
		this.level_differ = level_differ;
	}

	public String getExpvalue() {
		return expvalue;
	}

	public void setExpvalue(String expvalue) {
		this.expvalue = expvalue;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getCoins_consume() {
		return coins_consume;
	}

	public void setCoins_consume(String coins_consume) {
		this.coins_consume = coins_consume;
	}

	public int getCharm_total() {
		return charm_total;
	}

	public void setCharm_total(int charm_total) {
		this.charm_total = charm_total;
	}

	public int getRich_total() {
		return rich_total;
	}

	public void setRich_total(int rich_total) {
		this.rich_total = rich_total;
	}

	public int getPraise_total() {
		return praise_total;
	}

	public void setPraise_total(int praise_total) {
		this.praise_total = praise_total;
	}

	public int getFans_total() {
		return fans_total;
	}

	public void setFans_total(int fans_total) {
		this.fans_total = fans_total;
	}

	public int getGift_total() {
		return gift_total;
	}

	public void setGift_total(int gift_total) {
		this.gift_total = gift_total;
	}

	public int getViews_total() {
		return views_total;
	}

	public void setViews_total(int views_total) {
		this.views_total = views_total;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getAlipay_name() {
		return alipay_name;
	}

	public void setAlipay_name(String alipay_name) {
		this.alipay_name = alipay_name;
	}

	public int getRecvid() {
		return recvid;
	}

	public void setRecvid(int recvid) {
		this.recvid = recvid;
	}

	public String getRecvname() {
		return recvname;
	}

	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}

	public String getRecvaddr() {
		return recvaddr;
	}

	public void setRecvaddr(String recvaddr) {
		this.recvaddr = recvaddr;
	}

	public String getRecvtel() {
		return recvtel;
	}

	public void setRecvtel(String recvtel) {
		this.recvtel = recvtel;
	}

	public String getRecvzip() {
		return recvzip;
	}

	public void setRecvzip(String recvzip) {
		this.recvzip = recvzip;
	}

	public BindOption getUser_bind() {
		return user_bind;
	}

	public boolean isIs_online() {
		return is_online;
	}

	public boolean isCollection() {
		return collection;
	}

	public boolean isMutual() {
		return mutual;
	}

	public HomeForumItemInfo getFeedinfo() {
		return feedinfo;
	}

	public ArrayList<GiftsItem> getGifts() {
		return gifts;
	}

	public ArrayList<VisitorsItem> getViews() {
		return views;
	}

	public void setReceivingInfo(String recvname, String recvaddr, String recvtel, String recvzip) {
		this.recvname = recvname;
		this.recvaddr = recvaddr;
		this.recvtel = recvtel;
		this.recvzip = recvzip;
	}

	/**
	 * 防骚扰是否开启
	 */
	public boolean isAntiHarass() {
		return "1".equals(infest_filter);
	}

	/**
	 * 认证状态
	 */
	public UserVerifyStatus isVerify() {
		return verify == 1 ? UserVerifyStatus.certified : verify == 2 ? UserVerifyStatus.auditing : UserVerifyStatus.not;
	}

	/**
	 * 性别, 用于界面(WOMAN/MALE)
	 */
	public UserSex isUserGander() {
		return sex == 1 ? UserSex.WOMAN : sex == 2 ? UserSex.MALE : UserSex.SECRET;
	}

	/**
	 * 性别, 用于作品交易(Woman 卖家, Male 买家)
	 */
	public UserSex getGander() {
		return sex == 1 ? UserSex.Woman : sex == 2 ? UserSex.Male : UserSex.SECRET;
	}

	/**
	 * 经验文字
	 */
	public String initExp() {
		return TextUtils.isEmpty(expvalue) ? "0" : expvalue;
	}

	/**
	 * 资料完整度: 10 项资料中已填写的项数
	 */
	public int integrity() {
		String[] items = {avatar, background, birthday, mood, hobbies, height, job, education, city, infested_city};
		int count = 0;
		for (String item : items) {
			if (!TextUtils.isEmpty(item)) {
				count++;
			}
		}
		return count;
	}
}
