/*
 * Exercises BaseDao through a small Player entity. Its annotations name the table, map nickName to
 * nick_name and make name match fuzzily, and PlayerDao supplies the create statement. setUp gets
 * the DAO from DaoManagerFactory for a database file under the cache directory. The transaction
 * test wraps a service in TransactionlProxy for that same path, so the proxy's inserts and the
 * DAO's counts use one database. Queries take an example entity whose non-null fields become
 * conditions, so an empty Player selects every row.
 */
package com.zenmelin.service.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenmelin.service.db.annotations.DbFieldProperty;
import com.zenmelin.service.db.annotations.DbFields;
import com.zenmelin.service.db.annotations.DbTables;
import com.zenmelin.service.db.annotations.DbTransactional;
import com.zenmelin.service.db.base.BaseDao;
import com.zenmelin.service.db.proxy.TransactionlProxy;
import com.zenmelin.service.entity.BaseEntity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A BaseDao subclass through DaoManagerFactory, and transactions through TransactionlProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@DbTables(tableName = "player")
	public static class Player extends BaseEntity<Player> {
		private static final long serialVersionUID = 1L;
		private Long id;
		/**
		 * Fuzzy: "ar" finds both mark and carl below, so a name condition matches part of the
		 * value.
		 */
		@DbFieldProperty(fuzzy = true)
		private String name;
		private Integer score;
		/**
		 * The count on "cc" and the raw query on nick_name show the mapping in both directions.
		 */
		@DbFields(columnName = "nick_name")
		private String nickName;

		public Player() {
		}

		/**
		 * A null argument leaves that field out of query and update conditions.
		 */
		Player(Long id, String name, Integer score, String nickName) {
			this.id = id;
			this.name = name;
			this.score = score;
			this.nickName = nickName;
		}

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getScore() { return score; }
		public void setScore(Integer score) { this.score = score; }
		public String getNickName() { return nickName; }
		public void setNickName(String nickName) { this.nickName = nickName; }
	}

	public static class PlayerDao extends BaseDao<Player, Long> {
		@Override
		protected String createTable() {
			return "create table if not exists player(id INTEGER, name TEXT, score INTEGER, nick_name TEXT);";
		}
	}

	public interface IPlayerService {
		/**
		 * Only addAll is transactional; addEach called on the proxy runs without a transaction.
		 */
		@DbTransactional
		void addAll(List<Player> players, boolean failAfter);

		void addEach(List<Player> players, boolean failAfter);
	}

	public static class PlayerService implements IPlayerService {
		PlayerDao dao;

		@Override
		public void addAll(List<Player> players, boolean failAfter) {
			// Calls addEach on this object rather than the proxy, so the whole loop runs inside
			// addAll's transaction.
			addEach(players, failAfter);
		}

		@Override
		public void addEach(List<Player> players, boolean failAfter) {
			for (Player player : players) {
				dao.insert(player);
			}
			// Throwing after the inserts lets the test see whether they were rolled back.
			if (failAfter) {
				throw new IllegalStateException("failed after the inserts");
			}
		}
	}

	private String path;
	private PlayerDao dao;

	@Before
	public void setUp() {
		path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dao/test.db").getPath();
		dao = DaoManagerFactory.getDaoManger(path).getDataHelper(PlayerDao.class, Player.class);
	}

	@Test
	public void crudCountPagingFuzzyAndRawSql() {
		// A successful insert returns a positive value, unlike the -1 from a DAO with no init.
		assertTrue(dao.insert(new Player(1L, "mark", 30, "mk")) > 0);
		// batchInsert returns the number of rows written.
		assertEquals(Integer.valueOf(3), dao.batchInsert(Arrays.asList(
				new Player(2L, "carl", 10, "cc"), new Player(3L, "anna", 20, "an"), new Player(4L, "bob", 40, null))));
		assertEquals(Long.valueOf(4), dao.queryCount(new Player()));

		// Only anna has score 20; reading her back fills name, nickName from nick_name, and id.
		List<Player> found = dao.query(new Player(null, null, 20, null), Player.class);
		assertEquals(1, found.size());
		assertEquals("anna", found.get(0).getName());
		assertEquals("an", found.get(0).getNickName());
		assertEquals(Long.valueOf(3), found.get(0).getId());

		// The last two arguments act as offset and limit. Scores in descending order are bob 40,
		// mark 30, anna 20, carl 10; skipping one row and taking two gives mark and anna.
		List<Player> page = dao.query(new Player(), Player.class, "score desc", 1, 2);
		assertEquals(2, page.size());
		assertEquals("mark", page.get(0).getName());
		assertEquals("anna", page.get(1).getName());

		// A null offset and limit return every match.
		List<Player> fuzzy = dao.query(new Player(null, "ar", null, null), Player.class, "id", null, null);
		assertEquals(2, fuzzy.size());
		assertEquals("mark", fuzzy.get(0).getName());
		assertEquals("carl", fuzzy.get(1).getName());
		assertEquals(Long.valueOf(1), dao.queryCount(new Player(null, null, null, "cc")));

		// The first argument holds the new values and the second the condition: score becomes 99
		// where id is 4, which changes one row.
		assertEquals(1, dao.update(new Player(null, null, 99, null), new Player(4L, null, null, null)));
		assertEquals(Integer.valueOf(99), dao.query(new Player(4L, null, null, null), Player.class).get(0).getScore());

		// A raw query with positional arguments returns rows as column-to-value maps, and the
		// score comes back as the text "99".
		List<Map<String, Object>> rows = dao.query("select name, score from player where score > ? order by score", new String[]{"25"});
		assertEquals(2, rows.size());
		assertEquals("mark", rows.get(0).get("name"));
		assertEquals("99", rows.get(1).get("score"));
		// With a class argument, a raw query builds Player objects.
		assertEquals(1, dao.query("select * from player where nick_name = ?", new String[]{"mk"}, Player.class).size());

		assertEquals(1, dao.delete(new Player(1L, null, null, null)));
		// batchDelete returns the total number of rows removed.
		assertEquals(Integer.valueOf(2), dao.batchDelete(Arrays.asList(new Player(2L, null, null, null), new Player(3L, null, null, null))));
		assertEquals(Long.valueOf(1), dao.queryCount(new Player()));
		dao.deleteBySql("delete from player");
		assertEquals(Long.valueOf(0), dao.queryCount(new Player()));
	}

	@Test
	public void aDaoUsedBeforeInitRefuses() {
		PlayerDao fresh = new PlayerDao();
		// A DAO with no init answers -1 to an insert and empty or zero to queries; the last count
		// shows nothing reached the real table.
		assertEquals(Long.valueOf(-1), fresh.insert(new Player(1L, "x", 1, null)));
		assertEquals(0, fresh.query(new Player(), Player.class).size());
		assertEquals(Long.valueOf(0), fresh.queryCount(new Player()));
		assertEquals(Long.valueOf(0), dao.queryCount(new Player()));
	}

	@Test
	public void aTransactionCommitsOrLeavesNothingBehind() {
		PlayerService service = new PlayerService();
		service.dao = dao;
		// Wrapped for the same database path, so a commit or rollback affects what dao reads.
		IPlayerService proxy = TransactionlProxy.createTransactionlProxy((IPlayerService) service, path);

		proxy.addAll(Arrays.asList(new Player(1L, "a", 1, null), new Player(2L, "b", 2, null)), false);
		assertEquals(Long.valueOf(2), dao.queryCount(new Player()));

		try {
			// The exception comes after both inserts, and the rollback keeps the count at 2.
			proxy.addAll(Arrays.asList(new Player(3L, "c", 3, null), new Player(4L, "d", 4, null)), true);
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(Long.valueOf(2), dao.queryCount(new Player()));

		// without a transaction the insert stays, and the error still reaches the caller
		try {
			proxy.addEach(Arrays.asList(new Player(5L, "e", 5, null)), true);
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(Long.valueOf(3), dao.queryCount(new Player()));
	}

	@Test
	public void aNullNumberReadsBackAsNullAndFieldsStartingWithIMapInATurkishLocale() {
		Locale locale = Locale.getDefault();
		// In a Turkish locale, upper-casing "i" gives a dotted capital, so a name like id, if
		// derived through default-locale case mapping, would not match.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			PlayerDao turkish = new PlayerDao();
			// A second DAO, set up while the Turkish locale is active, shares the first one's
			// database.
			turkish.init(Player.class, dao.getDatabase());
			turkish.insert(new Player(6L, "ida", null, null));
			Player read = turkish.query(new Player(), Player.class).get(0);
			assertEquals(Long.valueOf(6), read.getId());
			// The NULL score reads back as null, not 0.
			assertNull(read.getScore());
		} finally {
			// Restored in finally so later tests run in the original locale.
			Locale.setDefault(locale);
		}
	}
}
