/*
 * Holds one driver's certification record as a flat bean: identity, licence and vehicle details,
 * document image strings, review state and extra memo entries. Its getters and setters only read
 * and write private fields. It implements Serializable, so every field, memoList included, must
 * hold serializable values when an instance is written with Java serialization. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding, removing
 * or retyping a field makes earlier serialized instances unreadable. Field declarations are
 * scattered between the accessors, and six of them sit at the end of the class.
 */
package com.melriza.wuliu.model.login;

import java.io.Serializable;
import java.util.List;

public class CerInfoBeanResult implements Serializable {
    /**
     * Primitive int, so an unset id reads as 0 rather than null, and a missing id cannot be told
     * apart from an id of 0.
     */
    private int id; //认证ID

    private String drivername;//驾驶员姓名

    private String driveridcard;//驾驶证号

    private String drivertime;//驾驶证有限期

    /**
     * The img fields are plain strings; nothing here checks their format or whether they were set.
     */
    private String img1;// 驾驶证正面

    private String img2;// 驾驶证反面

    private String img3;// 证件号码

    private String img4;// 营运证

    /**
     * Primitive int, so an unset state reads as 0, the first code in the trailing list, and a
     * never-reviewed record looks the same as one set to that code; statecn is a separate string
     * that nothing here keeps in step with this number.
     */
    private int state;// 0正在审核，1 审核通过 2 审核失败 3已认证

    private String statememo;//    拒绝审核的原因

    private String drivercardtype; // IC驾驶卡或A1  二选其一

    private String img5;//司机身份证背面

    private String img6; //从业资格证

    private String img11; //社保/劳动合同

    private String img13; // 职业健康检查

    private String signImg;//个性签名

    /**
     * Primitive here, unlike the Integer driverType in LoginResult and CarInfoResult, so an absent
     * value becomes 0, which lies outside the codes listed beside it.
     */
    private int driverType; //4:货车司机；5：挂车司机；6：车队长；7：车主；8：收货调度；9：风控岗；10：审核岗

    private String cartypecn; // 车辆类型

    private String carlengthcn; // 车长


    /**
     * A long whose unit and epoch this class does not fix; an unset value reads as 0.
     */
    private long uptime;//更新时间

    private String carno;//车牌

    private String origin;//车籍地

    private String statecn;//状态

    /**
     * Boxed, so it may be null, while carload, carloadtype, carlength and oilType beside it are
     * primitives that default to 0 or 0.0.
     */
    private Integer cartype;//车辆类型

    private double carload;//载重

    private int carloadtype;//车身类型

    private double carlength;//车长

    /**
     * An unset oilType reads as 0, the same as the first fuel code listed beside it.
     */
    private int oilType;//燃油类型,0-柴油车，1-汽油车

    private String driverphone;//驾驶员电话

    private String ownerphone;//车主电话

    private String road_no; //道路运输证号码


    /**
     * Boxed like plate_color below, so both may be null and need a null check before unboxing to
     * int.
     */
    private Integer sex;

    private Integer plate_color;// 0:蓝色 1:黄色 2:黑色 3:白色 99:其他

    /**
     * The getter returns the stored list itself and the setter stores the caller's list, so
     * changes made through either reference show up in this object; it is null until set.
     */
    private List<String> memoList;


    /**
     * The backing field is declared a few lines further down; Java lets a method use a field
     * declared later in the class.
     */
    public String getCarrierVehiclePhoto() {
        return carrierVehiclePhoto;
    }

    public void setCarrierVehiclePhoto(String carrierVehiclePhoto) {
        this.carrierVehiclePhoto = carrierVehiclePhoto;
    }

    private String carrierVehiclePhoto;//承运工具,挂车照片


    public String getVehicleOwner() {
        return vehicleOwner;
    }

    public void setVehicleOwner(String vehicleOwner) {
        this.vehicleOwner = vehicleOwner;
    }

    // 车主名字
    private String vehicleOwner;

    // 是否隶属
    private Integer isAffiliated;

    /**
     * Returns the boxed flag, which is null when never set; nothing here limits it to particular
     * values.
     */
    public Integer getIsAffiliated() {
        return isAffiliated;
    }

    public void setIsAffiliated(Integer isAffiliated) {
        this.isAffiliated = isAffiliated;
    }



    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }



    public int getDriverType() {
        return driverType;
    }

    public void setDriverType(int driverType) {
        this.driverType = driverType;
    }

    public String getCarlengthcn() {
        return carlengthcn;
    }

    public void setCarlengthcn(String carlengthcn) {
        this.carlengthcn = carlengthcn;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getCartype() {
        return cartype;
    }

    public void setCartype(Integer cartype) {
        this.cartype = cartype;
    }



    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }


    /**
     * Reads qualificationCert, one of the fields declared after all the accessors at the end of
     * the class.
     */
    public String getQualificationCert() {
        return qualificationCert;
    }

    public void setQualificationCert(String qualificationCert) {
        this.qualificationCert = qualificationCert;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDrivercardtype() {
        return drivercardtype;
    }

    public void setDrivercardtype(String drivercardtype) {
        this.drivercardtype = drivercardtype;
    }

    public String getStatememo() {
        return statememo;
    }

    public void setStatememo(String statememo) {
        this.statememo = statememo;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getDrivertime() {
        return drivertime;
    }

    public void setDrivertime(String drivertime) {
        this.drivertime = drivertime;
    }

    public String getDriveridcard() {
        return driveridcard;
    }

    public void setDriveridcard(String driveridcard) {
        this.driveridcard = driveridcard;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public double getCarlength() {
        return carlength;
    }

    public void setCarlength(double carlength) {
        this.carlength = carlength;
    }

    public int getOilType() {
        return oilType;
    }

    public void setOilType(int oilType) {
        this.oilType = oilType;
    }

    public String getStatecn() {
        return statecn;
    }

    public void setStatecn(String statecn) {
        this.statecn = statecn;
    }

    public String getCartypecn() {
        return cartypecn;
    }

    public void setCartypecn(String cartypecn) {
        this.cartypecn = cartypecn;
    }

    public double getCarload() {
        return carload;
    }

    public void setCarload(double carload) {
        this.carload = carload;
    }

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public String getImg6() {
        return img6;
    }

    public void setImg6(String img6) {
        this.img6 = img6;
    }

    public String getImg11() {
        return img11;
    }

    public void setImg11(String img11) {
        this.img11 = img11;
    }

    public String getImg13() {
        return img13;
    }

    public void setImg13(String img13) {
        this.img13 = img13;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getDriverphone() {
        return driverphone;
    }

    public void setDriverphone(String driverphone) {
        this.driverphone = driverphone;
    }

    public int getCarloadtype() {
        return carloadtype;
    }

    public void setCarloadtype(int carloadtype) {
        this.carloadtype = carloadtype;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getOwnerphone() {
        return ownerphone;
    }

    public void setOwnerphone(String ownerphone) {
        this.ownerphone = ownerphone;
    }

    public String getRoad_no() {
        return road_no;
    }

    public void setRoad_no(String road_no) {
        this.road_no = road_no;
    }

    /**
     * May return null, so a caller comparing it with an int must check for null first or unboxing
     * throws.
     */
    public Integer getPlate_color() {
        return plate_color;
    }

    public void setPlate_color(Integer plate_color) {
        this.plate_color = plate_color;
    }

    public String getRefereeName() {
        return refereeName;
    }

    public void setRefereeName(String refereeName) {
        this.refereeName = refereeName;
    }

    public String getRefereePhone() {
        return refereePhone;
    }

    public void setRefereePhone(String refereePhone) {
        this.refereePhone = refereePhone;
    }

    public String getQualificationNo() {
        return qualificationNo;
    }

    public void setQualificationNo(String qualificationNo) {
        this.qualificationNo = qualificationNo;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public List<String> getMemoList() {
        return memoList;
    }

    public void setMemoList(List<String> memoList) {
        this.memoList = memoList;
    }

    /**
     * These six fields have no initializers, so each stays null until its setter runs.
     */
    private String refereeName;
    private String refereePhone;
    private String qualificationNo;
    private String driverNo;
    private String registrationNo;
    private String qualificationCert;

}
