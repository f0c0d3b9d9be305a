/*
 * Describes the app's local database with the greenDAO generator API and writes the resulting
 * sources. main creates one Schema and passes it to each add method in turn, and each method
 * registers one entity and its columns. Only then does main call generateAll, so an entity must be
 * added before that call to appear in the output. The add methods share nothing but that Schema.
 * Output goes under the directory the program is started from.
 */
package gallavo.mpos.catering.db.dao;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

import java.io.File;

public class ExampleDaoGenerator {

    /**
     * Runs as a plain Java program. It writes an entity class and a DAO for every entity added
     * below, all in package gallavo.mpos.catering.db.dao.
     */
    public static void main(String args[]) throws Exception {
        // The 480 is the schema version greenDAO writes into the generated DaoMaster. The generated
        // open helper compares it with the version stored on the device, so raise it whenever a
        // table's columns change.
        Schema schema = new Schema(480, "gallavo.mpos.catering.db.dao");
        addClerk(schema);
        addDiscount(schema);
        addDish(schema);
        addDishClass(schema);// 菜品分类（一级和二级）
        addDishAttribute(schema);
        addMember(schema);
        addStore(schema);
        addTable(schema);
        addTableClass(schema);//添加区域表
        addFullReduce(schema);//添加满减表
        addVip(schema);//添加会员
        addPredetermine(schema);//预定台
        addPrinter(schema);//打印机设置
        addPrintStatusInfo(schema);//打印状态
        addPayType(schema);//付款方式
        addPuncher(schema);//打卡机
        addStandard(schema);//重量、容量规格
        addAttribute(schema);//属性
        addAttributeBucket(schema);//属性桶
        addAbilityBucketAttribute(schema);
        addAbilityClassBucket(schema);
        // An empty path resolves to the current working directory, so getCanonicalPath returns its
        // absolute path. Running from another directory writes the sources somewhere else.
        File file = new File("");
        // generateAll lays the sources out by package, so they land in
        // gallavo/mpos/catering/db/dao beneath that directory.
        new DaoGenerator().generateAll(schema, file.getCanonicalPath());
    }

    private static void addVip(Schema schema) {
        Entity vip = schema.addEntity("Vip");
        // addIdProperty adds a Long property named id, and primaryKey makes it the table's key.
        // This is why the entity classes expose getId returning Long.
        vip.addIdProperty().primaryKey();
        vip.addStringProperty("name");
        vip.addStringProperty("phone");
    }

    private static void addFullReduce(Schema schema) {
        Entity fullre = schema.addEntity("FullReduce");
        fullre.addIdProperty().primaryKey();
        // Both amounts are int columns, which appear as Integer fields in FullReduce, so they hold
        // whole numbers only.
        fullre.addIntProperty("FullPrice");
        fullre.addIntProperty("ReducePrice");
    }

    private static void addTableClass(Schema schema) {
        Entity tableclass = schema.addEntity("TableClass");
        tableclass.addIdProperty().primaryKey();
        tableclass.addStringProperty("tableClassName");
        tableclass.addStringProperty("storeNo");
        tableclass.addIntProperty("tableClassNum");
    }

    private static void addTable(Schema schema) {
        // The entity name decides the class name, so this one is generated as Tables, not Table.
        Entity table = schema.addEntity("Tables");
        table.addIdProperty().primaryKey();
        table.addStringProperty("tableName");
        table.addIntProperty("tablePersonNum");
        table.addStringProperty("storeNo");
        // tableClassId holds a TableClass id as a plain Long. No relation is declared, so the
        // schema does not check that the TableClass exists.
        table.addLongProperty("tableClassId");
        table.addIntProperty("tableStatus");
        table.addStringProperty("orderNo");
        table.addIntProperty("tableRelPersonNum");
        table.addIntProperty("sortNo");
    }

    private static void addStore(Schema schema) {
        Entity store = schema.addEntity("Store");
        store.addIdProperty().primaryKey();
        store.addStringProperty("StoreNo");
        store.addLongProperty("MemberNo");
        store.addStringProperty("StoreName");
        store.addStringProperty("StoreAddress");
        store.addStringProperty("StoreAcreage");
        store.addStringProperty("StoreGroup");
        store.addStringProperty("BusinessLincense");
        store.addIntProperty("AUTH_FLAG");
        // Date properties become java.util.Date fields, as Member shows. Discount and Puncher
        // instead keep their gmtCreate and gmtModify as Strings.
        store.addDateProperty("GMT_CREATE");
        store.addDateProperty("GMT_AUTH");
        store.addStringProperty("ContactName");
        store.addStringProperty("ContactPhone");
        store.addStringProperty("ContactTelephone");
        store.addStringProperty("storeManagement");
        store.addStringProperty("cashGather");
        // grossTrunover is the only double column in the schema.
        store.addDoubleProperty("grossTrunover");
    }

    private static void addMember(Schema schema) {
        Entity member = schema.addEntity("Member");
        member.addIdProperty().primaryKey();
        member.addLongProperty("MemberNo");
        member.addIntProperty("AUTH_FLAG");
        member.addDateProperty("GMT_AUTH");
        member.addDateProperty("GMT_CREATE");
        member.addStringProperty("MemberName");
        member.addStringProperty("PeopleId");
        member.addStringProperty("Phone");
    }

    private static void addDish(Schema schema) {
        // The variable name differs from the entity, but only the entity name Dish decides the
        // generated class. The property order below is the parameter order of the
        // nineteen-argument Dish constructor.
        Entity orderDetail = schema.addEntity("Dish");
        orderDetail.addIdProperty().primaryKey();
        orderDetail.addIntProperty("DishSort");
        orderDetail.addStringProperty("DishName");
        // DishClassId is a plain Long meant to hold a DishClass id. No relation or foreign key is
        // declared, so nothing here stops it from naming a class that does not exist.
        orderDetail.addLongProperty("DishClassId");
        // Price, DiscountPrice and limitNumber are text columns, so the database compares and
        // sorts them as strings: "9" sorts after "10".
        orderDetail.addStringProperty("Price");
        orderDetail.addStringProperty("PictureUrl");
        orderDetail.addStringProperty("StoreNo");
        orderDetail.addIntProperty("FLAG");
        orderDetail.addIntProperty("DiscountFlag");
        orderDetail.addStringProperty("DishesAttributes");
        orderDetail.addStringProperty("DiscountPrice");
        orderDetail.addStringProperty("discountTime");
        orderDetail.addStringProperty("limitFlag");
        orderDetail.addStringProperty("limitNumber");
        orderDetail.addStringProperty("enoughFlag");
        orderDetail.addStringProperty("DishType");
        orderDetail.addStringProperty("standardId");
        orderDetail.addStringProperty("internetFlag");
        orderDetail.addStringProperty("alphabetCN");
    }

    private static void addDiscount(Schema schema) {
        Entity token = schema.addEntity("Discount");
        token.addIdProperty().primaryKey();
        token.addIntProperty("RATE");
        token.addStringProperty("discountName");
        token.addStringProperty("discountType");
        token.addStringProperty("discountCount");
        token.addStringProperty("gmtCreate");
        token.addStringProperty("gmtModify");
        token.addStringProperty("modifyNo");
        token.addStringProperty("storeNo");
    }

    private static void addClerk(Schema schema) {
        Entity clerk = schema.addEntity("Clerk");
        clerk.addIdProperty().primaryKey();
        clerk.addStringProperty("StoreNo");
        clerk.addLongProperty("ClerkNo");
        clerk.addStringProperty("ClerkName");
        clerk.addStringProperty("ClerkAccount");
        clerk.addStringProperty("ClerkPassword");
        clerk.addStringProperty("ClerkPhone");
        clerk.addStringProperty("ClerkAddress");
        clerk.addStringProperty("ClerkRoleName");
        clerk.addStringProperty("ClerkAuthority");
        clerk.addIntProperty("STATUS");
        clerk.addStringProperty("MEMO");
        clerk.addDateProperty("GMT_CREATE");
        clerk.addDateProperty("GMT_MODIFY");
    }

    private static void addDishClass(Schema schema) {
        Entity dishclass = schema.addEntity("DishClass");
        dishclass.addIdProperty().primaryKey();
        // notNull is declared only here and on DishAttributeName; every other non-key column in
        // the schema accepts null.
        dishclass.addStringProperty("DishClassName").notNull();
        dishclass.addStringProperty("StoreNo");
        dishclass.addStringProperty("classLvl");
        dishclass.addStringProperty("parentid");// 上级id
        dishclass.addIntProperty("sortNo");// 顺序号
    }

    private static void addDishAttribute(Schema schema) {
        Entity dishAttribute = schema.addEntity("DishAttribute");
        dishAttribute.addIdProperty().primaryKey();
        dishAttribute.addStringProperty("StoreNo");
        dishAttribute.addStringProperty("DishAttributeName").notNull();
    }

    private static void addPredetermine(Schema schema) {// 预定台的预约人等信息
        Entity predetermine = schema.addEntity("Predetermine");
        predetermine.addIdProperty().primaryKey();
        predetermine.addStringProperty("predeterminePersonName");// 预定人名称
        predetermine.addStringProperty("phone");// 预定人电话
        predetermine.addIntProperty("predeterminePersonNum");// 预定人数
        predetermine.addDateProperty("predetermineTime");// 预定时间
        predetermine.addStringProperty("remark");// 备注
        predetermine.addStringProperty("storeNo");
        predetermine.addDateProperty("remindTime");// 提醒时间
        // tableId points at a Tables row by its Long id, again with no declared relation.
        predetermine.addLongProperty("tableId");
    }

    private static void addPrinter(Schema schema) {
        Entity printer = schema.addEntity("Printer");
        printer.addIdProperty().primaryKey();
        printer.addStringProperty("name");
        printer.addStringProperty("ipAddress");
        // dishclasses is a single text column, so a printer's set of dish classes has to be packed
        // into one string. Puncher's puncherDishClass works the same way.
        printer.addStringProperty("dishclasses");
    }

    private static void addPrintStatusInfo(Schema schema) {
        Entity printstatusinfo = schema.addEntity("PrintStatusInfo");
        // This key is a String subId rather than a Long id, so rows are looked up by that text.
        printstatusinfo.addStringProperty("subId").primaryKey();
        printstatusinfo.addStringProperty("printStatus");
    }

    private static void addPayType(Schema schema) {
        Entity pay = schema.addEntity("PayType");
        // The Long key is declared here by name as pay_id, not through addIdProperty. Puncher,
        // Standard and Attribute also declare their Long keys this way.
        pay.addLongProperty("pay_id").primaryKey();
        pay.addStringProperty("pay_name");
        pay.addStringProperty("pay_value");
        pay.addStringProperty("type");
        pay.addStringProperty("type_id");
    }

    private static void addPuncher(Schema schema) {
        Entity puncher = schema.addEntity("Puncher");
        puncher.addLongProperty("id").primaryKey();
        puncher.addStringProperty("puncherName");
        puncher.addStringProperty("puncherIp");
        puncher.addStringProperty("puncherType");
        puncher.addStringProperty("puncherStatus");
        puncher.addStringProperty("puncherDishClass");
        puncher.addStringProperty("storeNo");
        puncher.addStringProperty("modifyPersonNo");
        puncher.addStringProperty("gmtCreate");
        puncher.addStringProperty("gmtModify");
        puncher.addStringProperty("puncherBillType");
        puncher.addStringProperty("puncherContent");
        puncher.addStringProperty("puncherArea");
        puncher.addStringProperty("puncherCutType");
    }

    private static void addStandard(Schema schema) {
        Entity standard = schema.addEntity("Standard");
        standard.addLongProperty("standard_id").primaryKey();
        standard.addStringProperty("standard");// 规格
        standard.addStringProperty("accuracy");// 精确度
        standard.addStringProperty("store_no");
        standard.addStringProperty("type");// 分类
    }

    private static void addAttribute(Schema schema) {
        Entity attribute = schema.addEntity("Attribute");
        attribute.addLongProperty("id").primaryKey();
        attribute.addStringProperty("name");// 属性名称
        attribute.addStringProperty("price");// 属性价格
        // Keep sections let hand-written code inside the generated Attribute class survive a
        // rerun; no other entity sets this, so hand edits to the other generated classes are
        // overwritten.
        attribute.setHasKeepSections(true);// opt and the (name, price) constructor
    }

    private static void addAttributeBucket(Schema schema) {
        Entity attributedatumbucket = schema.addEntity("AttributeBucket");
        attributedatumbucket.addLongProperty("id").primaryKey();
        attributedatumbucket.addStringProperty("storeNo");
        attributedatumbucket.addStringProperty("name");// 属性桶名称
        attributedatumbucket.addStringProperty("type");// 属性桶属性种类
        attributedatumbucket.addStringProperty("isRequested");// 必选与否
        attributedatumbucket.addStringProperty("allFlag");
        attributedatumbucket.addStringProperty("status");
    }

    private static void addAbilityBucketAttribute(Schema schema) {
        // No primary key is declared, so this entity is just two String columns pairing a bucket
        // with an attribute. No unique index is declared either, so the same pair can be stored
        // twice.
        Entity bucketAttribute = schema.addEntity("AbilityBucketAttribute");
        bucketAttribute.addStringProperty("bucketid");
        bucketAttribute.addStringProperty("attributeid");
    }

    private static void addAbilityClassBucket(Schema schema) {
        // Same shape as AbilityBucketAttribute, an unkeyed pair pairing a class with a bucket. Its
        // ids are text, although DishClass and AttributeBucket use Long keys.
        Entity classBucket = schema.addEntity("AbilityClassBucket");
        classBucket.addStringProperty("classid");
        classBucket.addStringProperty("bucketid");
    }
}
