/*
 * Lists the requests the app can make. Each constant pairs a server path, returned by getApi and
 * passed by HttpRequest to HttpClient, with a numeric index from getIndex. Several constants share
 * one path, such as MyStair_Type and MyStairUp_Type on home/index/getBabylogList. Because
 * callbacks receive the constant, the constant is what tells a first page from a pull-up, or one
 * screen from another. Indexes follow no single order and skip values, but none of the shown ones
 * repeat.
 */
package com.cybetra.http;

public enum HttpTypeEnum {
    /**
     * HttpRequest uses this constant to tag the synthetic {"code":400} response built when no
     * network is available.
     */
    No_Net_Type("noNetWork",0),
	Login_Type("user/login",1),
	Regist_Type("user/register",2),
	Sendsms_Type("user/sendsmscode",3),
	UserInfo_Type("user/userInfo",4),
	UserMoney_Type("user/userMoneyInfo",5),
	QuitAccount_Type("user/logout",6),
	StealTimes_Type("steal/index",7),
	StealSate_Type("steal/getStealSate",8),
	FoegotPwd_Type("user/forgotpwd",100),
	SnathDetail_Type("snatch/m_detail",10),
	SnathMyNumber_Type("snatch/getMrecord",11),
	SnathPay_Type("snatch/pay",12),
	SnathInput_Type("snatch/getRecordList",13),
	SnathInputUp_Type("snatch/getRecordList",14),
	AddressList_Type("home/index/addressList",101),
	AddressChange_Type("home/index/changeAddress",102),
	AreaList_Type("home/index/arealist",103),
	AddressSet_Type("home/index/operAddress",104),
	MyStair_Type("home/index/getBabylogList",15),
	/**
	 * Pull-up variants mostly add 10000 to the base index (15 becomes 10015), but not always:
	 * SnathInputUp_Type is 14, RechargeRecordPullUp_Type is 22, and WeichatBinding_Type is 100024.
	 */
	MyStairUp_Type("home/index/getBabylogList",10015),
	HistroyStair_Type("snatch/getBacklist",17),
	HistroyStairUp_Type("snatch/getBacklist",10017),
	AiLiPay_Type("recharge/index/alipay",16),
	LuckList_Type("home/order/snatch",18),
	LuckListUp_Type("home/order/snatch",10018),
	ClientAlipayCallback("recharge/index/clientAlipayCallback",19),
	WeichatPay_Type("recharge/wx/pay",20),
	RechargeRecord_Type("home/index/getRechargeloglist",21),//充值记录
	RechargeRecordPullUp_Type("home/index/getRechargeloglist",22),//充值记录上拉
	RegistSendSMS_Type("user/sendsmscode",23),//注册的短信验证
	WeichatLogin_Type("user/wxLogin",24),//微信登录
	WeichatBinding_Type("user/wxLogin",100024),//微信登录绑定
	ChangePasswd_Type("user/changepasswd",105),//修改密码
	ChangeDisplayname_Type("user/changedisplayname",106),//修改昵称
	ChangePic_Type("user/changepic",107),//修改头像
	SnathInputSingle_Type("snatch/getproductDetail",108),//夺宝无限玩，根据不同商品
	SnathInputSingleUp_Type("snatch/getproductDetail",10108),//夺宝无限玩分页
	MarketMain_Type("goods/index",25),//商城一级目录
	MarketCatList_Type("goods/lists",26),//商城二级目录，分类目录
	MarketCatListUp_Type("goods/lists",10026),//商城二级目录，分类目录上拉
	GoodDetail_Type("goods/detail",28),//目录详情
	OrderAddress_Type("home/order/confirm",29),//订单地址信息
	PayGood_Type("pay/index",30),//目录购买
	OrderPayList_Type("home/order/paylist",31),//我的订单，代付款
	OrderPayListUp_Type("home/order/paylist",10031),//我的订单，代付款上拉
	StealRecord_Type("home/steal/index",32),//我的窃贼，窃贼记录（窃取的）
	StealRecordUp_Type("home/steal/index",10032),//我的窃贼上拉
	StealRecorded_Type("home/steal/stolen",33),//我的窃贼，被窃记录
	StealRecordedUp_Type("home/steal/stolen",10033),//我的窃贼上拉
	OrderStealList_Type("home/order/steallist",34),//我的订单，代收货
	OrderStealListUp_Type("home/order/steallist",10034),//我的订单，代收货上拉
	TTInfo_Type("snatch/ttinfo",35),//夺宝玩法介绍，偷抢玩法
	InviteInfo_Type("user/myInvite",10036),//邀请好友信息
	InviteBinding_Type("user/bindCode",10037),//邀请码绑定
	MyBank_Type("user/mybank",10038),//我的银行卡获取
	Withdraw_Type("withdraw/wx",10039),//提现的操作
	RedRecord_Type("withdraw/logList",40),//红包提现的记录
	RedGet_Type("home/getRedEnvelopeList",41),//获得
	RedGetUp_Type("home/getRedEnvelopeList",10041),//获得
	/**
	 * RedOut_Type shares withdraw/logList with RedRecord_Type, but only RedOut_Type and
	 * RedOutUp_Type appear in HttpData.DIS_HTTP_TYPE_ENUM.
	 */
	RedOut_Type("withdraw/logList",42),//付出
	RedOutUp_Type("withdraw/logList",10042),//付出
	FreeNum_Type("steal/getFreeNum",109),//免费次数购买
	/**
	 * ShareWait, WorldShare, ShareReview and ShareComplete and their pull-ups all use bylbs/lists,
	 * so what tells them apart on the server can only come from the RequestParams passed with the
	 * request.
	 */
	ShareWait_Type("bylbs/lists",43),//待分享列表
	ShareWaitUp_Type("bylbs/lists",10043),//待分享列表
	WorldShare_Type("bylbs/lists",44),//广场列表
	WorldShareUp_Type("bylbs/lists",10044),//广场列表
	PostOneImg_Type("bylbs/uploadPic",45),//上传一张照片
	SharePost_Type("bylbs/share",46),//发送的http
	ShareReview_Type("bylbs/lists",47),//正在审核的晒图
	ShareReviewUp_Type("bylbs/lists",10047),//正在审核的晒图
	ShareComplete_Type("bylbs/lists",48),//审核完成的晒图
	ShareCompleteUp_Type("bylbs/lists",10048),//审核完成的晒图
	VersionCheck_Type("version",49),//版本更新
	StealDetail_Type("home/steal/detail",50),//窃贼详情
	ForgotSMS_Type("user/forgotsmscode",110);//短信验证

	private String mApi;
	private int mIndex;

	private HttpTypeEnum(String api,int index) {
		this.mApi = api;
		this.mIndex = index;
	}

	public String getApi() {
		return mApi;
	}
	
	public int getIndex() {
		return mIndex;
	}
}
