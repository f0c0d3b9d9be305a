/*
 * Gives one unit of work its own set of the twenty-one DAOs, each backed by a private copy of the
 * configuration that DaoMaster built. The constructor runs in three steps: it clones each
 * DaoConfig from the shared map and gives the copy an identity scope of the requested type, then
 * builds each DAO on its copy with this session as owner, then maps each entity class to its DAO
 * in the base class. clear() empties the per-session caches, and the getters hand out the DAOs
 * built once in the constructor.
 */
package gallavo.mpos.catering.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Clones owned by this session; the identity scope in each is this session's entity cache for
     * one table, not seen by other sessions.
     */
    private final DaoConfig clerkDaoConfig;
    private final DaoConfig discountDaoConfig;
    private final DaoConfig dishDaoConfig;
    private final DaoConfig dishClassDaoConfig;
    private final DaoConfig dishAttributeDaoConfig;
    private final DaoConfig memberDaoConfig;
    private final DaoConfig storeDaoConfig;
    private final DaoConfig tablesDaoConfig;
    private final DaoConfig tableClassDaoConfig;
    private final DaoConfig fullReduceDaoConfig;
    private final DaoConfig vipDaoConfig;
    private final DaoConfig predetermineDaoConfig;
    private final DaoConfig printerDaoConfig;
    private final DaoConfig printStatusInfoDaoConfig;
    private final DaoConfig payTypeDaoConfig;
    private final DaoConfig puncherDaoConfig;
    private final DaoConfig standardDaoConfig;
    private final DaoConfig attributeDaoConfig;
    private final DaoConfig attributeBucketDaoConfig;
    private final DaoConfig abilityBucketAttributeDaoConfig;
    private final DaoConfig abilityClassBucketDaoConfig;

    /**
     * Assigned once in the constructor and never replaced; each wraps the matching config above
     * and this session.
     */
    private final ClerkDao clerkDao;
    private final DiscountDao discountDao;
    private final DishDao dishDao;
    private final DishClassDao dishClassDao;
    private final DishAttributeDao dishAttributeDao;
    private final MemberDao memberDao;
    private final StoreDao storeDao;
    private final TablesDao tablesDao;
    private final TableClassDao tableClassDao;
    private final FullReduceDao fullReduceDao;
    private final VipDao vipDao;
    private final PredetermineDao predetermineDao;
    private final PrinterDao printerDao;
    private final PrintStatusInfoDao printStatusInfoDao;
    private final PayTypeDao payTypeDao;
    private final PuncherDao puncherDao;
    private final StandardDao standardDao;
    private final AttributeDao attributeDao;
    private final AttributeBucketDao attributeBucketDao;
    private final AbilityBucketAttributeDao abilityBucketAttributeDao;
    private final AbilityClassBucketDao abilityClassBucketDao;

    /**
     * daoConfigMap must hold an entry for each of the twenty-one DAO classes; a missing key makes
     * get return null and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db and the entity-to-DAO map filled at the end of this constructor.
        super(db);

        // Cloning gives this session its own config, so initIdentityScope changes only the copy
        // and sessions built with different scope types, e.g. one Session and one None, do not
        // overwrite each other's setting.
        clerkDaoConfig = daoConfigMap.get(ClerkDao.class).clone();
        clerkDaoConfig.initIdentityScope(type);

        discountDaoConfig = daoConfigMap.get(DiscountDao.class).clone();
        discountDaoConfig.initIdentityScope(type);

        dishDaoConfig = daoConfigMap.get(DishDao.class).clone();
        dishDaoConfig.initIdentityScope(type);

        dishClassDaoConfig = daoConfigMap.get(DishClassDao.class).clone();
        dishClassDaoConfig.initIdentityScope(type);

        dishAttributeDaoConfig = daoConfigMap.get(DishAttributeDao.class).clone();
        dishAttributeDaoConfig.initIdentityScope(type);

        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        storeDaoConfig = daoConfigMap.get(StoreDao.class).clone();
        storeDaoConfig.initIdentityScope(type);

        tablesDaoConfig = daoConfigMap.get(TablesDao.class).clone();
        tablesDaoConfig.initIdentityScope(type);

        tableClassDaoConfig = daoConfigMap.get(TableClassDao.class).clone();
        tableClassDaoConfig.initIdentityScope(type);

        fullReduceDaoConfig = daoConfigMap.get(FullReduceDao.class).clone();
        fullReduceDaoConfig.initIdentityScope(type);

        vipDaoConfig = daoConfigMap.get(VipDao.class).clone();
        vipDaoConfig.initIdentityScope(type);

        predetermineDaoConfig = daoConfigMap.get(PredetermineDao.class).clone();
        predetermineDaoConfig.initIdentityScope(type);

        printerDaoConfig = daoConfigMap.get(PrinterDao.class).clone();
        printerDaoConfig.initIdentityScope(type);

        printStatusInfoDaoConfig = daoConfigMap.get(PrintStatusInfoDao.class).clone();
        printStatusInfoDaoConfig.initIdentityScope(type);

        payTypeDaoConfig = daoConfigMap.get(PayTypeDao.class).clone();
        payTypeDaoConfig.initIdentityScope(type);

        puncherDaoConfig = daoConfigMap.get(PuncherDao.class).clone();
        puncherDaoConfig.initIdentityScope(type);

        standardDaoConfig = daoConfigMap.get(StandardDao.class).clone();
        standardDaoConfig.initIdentityScope(type);

        attributeDaoConfig = daoConfigMap.get(AttributeDao.class).clone();
        attributeDaoConfig.initIdentityScope(type);

        attributeBucketDaoConfig = daoConfigMap.get(AttributeBucketDao.class).clone();
        attributeBucketDaoConfig.initIdentityScope(type);

        abilityBucketAttributeDaoConfig = daoConfigMap.get(AbilityBucketAttributeDao.class).clone();
        abilityBucketAttributeDaoConfig.initIdentityScope(type);

        abilityClassBucketDaoConfig = daoConfigMap.get(AbilityClassBucketDao.class).clone();
        abilityClassBucketDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope set, so each DAO starts from a
        // config that is already complete; passing this gives each DAO its owning session.
        clerkDao = new ClerkDao(clerkDaoConfig, this);
        discountDao = new DiscountDao(discountDaoConfig, this);
        dishDao = new DishDao(dishDaoConfig, this);
        dishClassDao = new DishClassDao(dishClassDaoConfig, this);
        dishAttributeDao = new DishAttributeDao(dishAttributeDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);
        storeDao = new StoreDao(storeDaoConfig, this);
        tablesDao = new TablesDao(tablesDaoConfig, this);
        tableClassDao = new TableClassDao(tableClassDaoConfig, this);
        fullReduceDao = new FullReduceDao(fullReduceDaoConfig, this);
        vipDao = new VipDao(vipDaoConfig, this);
        predetermineDao = new PredetermineDao(predetermineDaoConfig, this);
        printerDao = new PrinterDao(printerDaoConfig, this);
        printStatusInfoDao = new PrintStatusInfoDao(printStatusInfoDaoConfig, this);
        payTypeDao = new PayTypeDao(payTypeDaoConfig, this);
        puncherDao = new PuncherDao(puncherDaoConfig, this);
        standardDao = new StandardDao(standardDaoConfig, this);
        attributeDao = new AttributeDao(attributeDaoConfig, this);
        attributeBucketDao = new AttributeBucketDao(attributeBucketDaoConfig, this);
        abilityBucketAttributeDao = new AbilityBucketAttributeDao(abilityBucketAttributeDaoConfig, this);
        abilityClassBucketDao = new AbilityClassBucketDao(abilityClassBucketDaoConfig, this);

        // Keys are entity classes, not DAO classes: the base class's generic calls such as
        // insert(entity) find the DAO from the object's class, so an entity missing here cannot be
        // handled through those calls.
        registerDao(Clerk.class, clerkDao);
        registerDao(Discount.class, discountDao);
        registerDao(Dish.class, dishDao);
        registerDao(DishClass.class, dishClassDao);
        registerDao(DishAttribute.class, dishAttributeDao);
        registerDao(Member.class, memberDao);
        registerDao(Store.class, storeDao);
        registerDao(Tables.class, tablesDao);
        registerDao(TableClass.class, tableClassDao);
        registerDao(FullReduce.class, fullReduceDao);
        registerDao(Vip.class, vipDao);
        registerDao(Predetermine.class, predetermineDao);
        registerDao(Printer.class, printerDao);
        registerDao(PrintStatusInfo.class, printStatusInfoDao);
        registerDao(PayType.class, payTypeDao);
        registerDao(Puncher.class, puncherDao);
        registerDao(Standard.class, standardDao);
        registerDao(Attribute.class, attributeDao);
        registerDao(AttributeBucket.class, attributeBucketDao);
        registerDao(AbilityBucketAttribute.class, abilityBucketAttributeDao);
        registerDao(AbilityClassBucket.class, abilityClassBucketDao);
    }
    
    /**
     * Empties the cache of every table in this session only; later loads read rows from the
     * database again, while entity objects already handed out keep their current field values.
     */
    public void clear() {
        clerkDaoConfig.getIdentityScope().clear();
        discountDaoConfig.getIdentityScope().clear();
        dishDaoConfig.getIdentityScope().clear();
        dishClassDaoConfig.getIdentityScope().clear();
        dishAttributeDaoConfig.getIdentityScope().clear();
        memberDaoConfig.getIdentityScope().clear();
        storeDaoConfig.getIdentityScope().clear();
        tablesDaoConfig.getIdentityScope().clear();
        tableClassDaoConfig.getIdentityScope().clear();
        fullReduceDaoConfig.getIdentityScope().clear();
        vipDaoConfig.getIdentityScope().clear();
        predetermineDaoConfig.getIdentityScope().clear();
        printerDaoConfig.getIdentityScope().clear();
        printStatusInfoDaoConfig.getIdentityScope().clear();
        payTypeDaoConfig.getIdentityScope().clear();
        puncherDaoConfig.getIdentityScope().clear();
        standardDaoConfig.getIdentityScope().clear();
        attributeDaoConfig.getIdentityScope().clear();
        attributeBucketDaoConfig.getIdentityScope().clear();
        abilityBucketAttributeDaoConfig.getIdentityScope().clear();
        abilityClassBucketDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance built in the constructor for the whole life of the session,
     * so a DAO taken from one session always uses that session's caches.
     */
    public ClerkDao getClerkDao() {
        return clerkDao;
    }

    public DiscountDao getDiscountDao() {
        return discountDao;
    }

    public DishDao getDishDao() {
        return dishDao;
    }

    public DishClassDao getDishClassDao() {
        return dishClassDao;
    }

    public DishAttributeDao getDishAttributeDao() {
        return dishAttributeDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public StoreDao getStoreDao() {
        return storeDao;
    }

    public TablesDao getTablesDao() {
        return tablesDao;
    }

    public TableClassDao getTableClassDao() {
        return tableClassDao;
    }

    public FullReduceDao getFullReduceDao() {
        return fullReduceDao;
    }

    public VipDao getVipDao() {
        return vipDao;
    }

    public PredetermineDao getPredetermineDao() {
        return predetermineDao;
    }

    public PrinterDao getPrinterDao() {
        return printerDao;
    }

    public PrintStatusInfoDao getPrintStatusInfoDao() {
        return printStatusInfoDao;
    }

    public PayTypeDao getPayTypeDao() {
        return payTypeDao;
    }

    public PuncherDao getPuncherDao() {
        return puncherDao;
    }

    public StandardDao getStandardDao() {
        return standardDao;
    }

    public AttributeDao getAttributeDao() {
        return attributeDao;
    }

    public AttributeBucketDao getAttributeBucketDao() {
        return attributeBucketDao;
    }

    public AbilityBucketAttributeDao getAbilityBucketAttributeDao() {
        return abilityBucketAttributeDao;
    }

    public AbilityClassBucketDao getAbilityClassBucketDao() {
        return abilityClassBucketDao;
    }

}
