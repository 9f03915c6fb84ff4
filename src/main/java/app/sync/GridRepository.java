/*
 * Local cache over GridDatabase as a lazily created singleton: getters query DAOs on the caller's
 * thread, while most save, update and delete methods queue work on the AppExecutors background
 * executor and return at once. The activity, notification and plan-week syncs insert the received
 * list and then delete stored rows missing from it, so those tables mirror the latest list.
 * Parents are inserted before children, and children are first stamped with their parent's key by
 * the small consumers in this package. Reads reattach children, such as items to activities and
 * exercises to a day.
 */
package app.sync;

import android.text.TextUtils;
import android.util.Pair;

import core.AppExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import app.db.dao.ActivityDao;
import app.db.dao.ActivityItemDao;
import app.db.dao.BaseDao;
import app.db.dao.ClassesDao;
import app.db.dao.NotificationDao;
import app.db.dao.PlanWeekDao;

import util.DateUtils2;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.source.local.GridDatabase;

import stream.engine.CollectorFactory;
import stream.engine.StreamFactory;

/**
 *	@see Activity
 *	@see Event
 *	@see EventGroup
 *	@see Notification
 *	@see Classes
 *	@see ClassDetail
 *	@see Schedule
 *	@see Plan
 *	@see Weekplan
 *	@see DayDetail
 *	@see Perfil
 *	@see AccessLog
 *	@see Ocorrencia
 *	@see Absence
 */
public class GridRepository {

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile GridRepository instance;

	/**
	 * Private monitor for creating the instance, so outside code cannot hold this lock.
	 */
	private static final Object lock = new Object();

	private AppExecutors executors = AppExecutors.getInstance();
	/**
	 * Instance methods reach tables through this field, while the static helpers call
	 * GridDatabase.getInstance(); both paths are used for the same tables.
	 */
	private GridDatabase database;

	private GridRepository() {
		// Built from the application context on the first getInstance call.
		database = GridDatabase.buildDatabase(App.getContext());
	}

	/**
	 * The unlocked null test skips locking once the instance exists; the second test inside the
	 * lock stops two threads that both saw null from building two repositories.
	 */
	public static GridRepository getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new GridRepository();
				}
			}
		}
		return instance;
	}

	/**
	 * Runs on the caller's thread and clears only day, exercise and plan tables; clearData
	 * clears everything asynchronously.
	 */
	public void clearLocalCache() {
		database.dayDetailDao().deleteAll();
		database.exercicioDao().deleteAll();
		database.planDao().deleteAll();
		database.weekplanDao().clear();
	}

	public void saveAbsences(List<Absence> list) {

	}

	public List<Absence> getAbsences(String start, String end) {
		return null;
	}

	public List<AccessLog> getAccessLogs(String start, String end) {
		return null;
	}

	public void saveAccessLogs(List<AccessLog> list) {

	}

	/**
	 * Returns before the sync runs, so a getActivities call straight after may still see the old
	 * rows.
	 */
	public void saveActivities(List<Activity> list) {

		executors.background().execute(() -> syncActivities(list));
	}

	/**
	 * Runs on the caller's thread and makes one item query per activity, keyed by its description.
	 */
	public List<Activity> getActivities() {
		ActivityDao activityDao = GridDatabase.getInstance().activityDao();
		ActivityItemDao activityItemDao = GridDatabase.getInstance().activityItemDao();

		List<Activity> activities = activityDao.getAll();
		for (Activity a : activities) {
			String activity = a.getDescription();
			a.setItems(activityItemDao.getByActivity(activity));
		}

		return activities;
	}

	/**
	 * Stored {A,B} and received {B,C}: descriptions becomes [B,C], everything received is
	 * inserted, then A is missing from descriptions, so A and its items are deleted.
	 */
	private static void syncActivities(List<Activity> list) {

		ActivityDao activityDao = GridDatabase.getInstance().activityDao();
		ActivityItemDao activityItemDao = GridDatabase.getInstance().activityItemDao();

		/** List to store all activity descriptions from {@link Activity} collection. */
		final List<String> descriptions = new ArrayList<>();
		// Descriptions are gathered from the received list before anything is written, so the
		// later cleanup compares against exactly what arrived.
		StreamFactory.fromCollection(list).forEach(new ActivityListAdder(descriptions));

		/** Persist all activities. */
		activityDao.insertAll(list);
		for (Activity a : list) {
			// Items must carry the parent description before insertAll, because getByActivity and
			// deleteByActivity look them up by that key.
			StreamFactory.fromCollection(a.getItems()).forEach(new ActivityItemLinker(a));

			/** Persist activity items. */
			activityItemDao.insertAll(a.getItems());
		}

		// Reread after inserting, so the loop sees old rows as well as new ones; the new ones
		// always pass the contains check.
		List<Activity> currentActivities = activityDao.getAll();
		/** Delete stored activities missing from the new list. */
		for (Activity a : currentActivities) {
			String activity = a.getDescription();
			if (!descriptions.contains(activity)) {
				activityDao.delete(a);
				// Items go by the same description key they were linked with, so a removed
				// activity leaves no orphan items.
				activityItemDao.deleteByActivity(activity);
			}
		}
	}

	public ClassDetail getClassDetail(String classId, String date) {
		return null;
	}

	public void saveClassDetail(ClassDetail classDetail, String classId, String date) {

	}

	/**
	 * Picks the current or previous range from DateUtils2 and queries classes between its first
	 * and second values on the caller's thread.
	 */
	public List<Classes> getClasses(boolean useCurrentWeek) {
		ClassesDao classesDao = GridDatabase.getInstance().classesDao();
		Pair<Long, Long> timeRange;
		if (useCurrentWeek) {
			timeRange = DateUtils2.getCurrentRange();
		} else {
			timeRange = DateUtils2.getPreviousRange();
		}
		return classesDao.getInRange(timeRange.first, timeRange.second);
	}

	public void saveClasses(List<Classes> list) {
		executors.background().execute(() -> syncClasses(list));
	}

	/**
	 * Only inserts; stored classes missing from list are kept, unlike activities and
	 * notifications.
	 */
	private static void syncClasses(List<Classes> list) {
		GridDatabase.getInstance().classesDao().insertAll(list);
	}

	public Event getEvent(String id) {
		return null;
	}

	public void saveEvent(String id, Event event) {

	}

	public List<EventGroup> getEventGroups() {

		return null;
	}

	public void updateNote(String classId, String slot) {

	}

	public void refreshEventGroups() {

	}

	public void markAllRead() {
		executors.background().execute(() -> database.notificationDao().markAllRead());
	}

	public List<Notification> getNotifications() {
		return database.notificationDao().getAll();
	}

	/**
	 * The lock covers only the null check and the hand-off; the sync runs later on the executor
	 * without it.
	 */
	public synchronized void saveNotifications(List<Notification> list) {
		/** Nothing to save without a list. */
		if (list == null) {
			return;
		}

		executors.background().execute(() -> syncNotifications(list));
	}

	private void syncNotifications(List<Notification> list) {
		// A shallow copy, so entries the caller adds or removes after the hand-off do not change
		// what is saved.
		ArrayList<Notification> currentList = new ArrayList<>(list);
		NotificationDao dao = database.notificationDao();

		/** Collect the ids of the received notifications. */
		final List<String> notifiedIds = new ArrayList<>();
		// Stored ids {1,2} and received {2,3}: notifiedIds is [2,3], the insert adds 3, the filter
		// keeps only 1, and 1 is deleted.
		StreamFactory.fromCollection(currentList).forEach(new NotificationIdCollector(notifiedIds));

		/** Save notification list into local Database. */
		dao.insertAll(currentList);

		/** Stored notifications that were not received. */
		List<Notification> resultList = StreamFactory.fromCollection(dao.getAll())
				.filter(notification -> isNotNotified(notifiedIds, notification))
				.collect(CollectorFactory.toList());

		/** Drop the stored notifications that the server no longer lists. */
		dao.delete(resultList);
	}

	private static boolean isNotNotified(List<String> notifiedIds, Notification notification) {
		// Compares ids with equals through List.contains, one linear scan per stored notification.
		return !notifiedIds.contains(notification.getId());
	}

	public Ocorrencia getOcorrencia(String id) {
		return null;
	}

	public void saveOcorrencia(String id, Ocorrencia ocorrencia) {

	}

	/**
	 * Weeks are read only when a plan exists; with no stored plan this returns null.
	 */
	public Plan getPlan() {
		Plan plan = GridDatabase.getInstance().planDao().getPlan();
		if (plan != null) {
			plan.setSemana(GridDatabase.getInstance().planWeekDao().getAll());
		}
		return plan;
	}

	public void savePlanAsync(Plan plan) {
		if (plan == null) {
			return;
		}

		// Null plans are ignored before anything is queued.
		executors.background().execute(() -> savePlan(plan));
	}

	/**
	 * Inserts the plan, drops weeks lacking a start or end from the plan's list, inserts the rest,
	 * then deletes stored weeks that match none of the kept ones.
	 */
	private static void savePlan(Plan plan) {
		GridDatabase.getInstance().planDao().insert(plan);

		List<PlanWeek> list = plan.getSemana();

		/** Filter out empty plan weeks. */
		for (ListIterator<PlanWeek> it = list.listIterator(); it.hasNext();) {
			PlanWeek planWeek = it.next();
			// TextUtils.isEmpty is true for null and for "", so either counts as a missing bound.
			if (TextUtils.isEmpty(planWeek.getInicio()) || TextUtils.isEmpty(planWeek.getFim())) {
				// Removing through the iterator avoids a ConcurrentModificationException; with W1
				// complete and W2 missing fim, only W1 is inserted and any stored W2 is then
				// deleted.
				it.remove();
			}
		}

		/** Persist all plan weeks. */
		PlanWeekDao planWeekDao = GridDatabase.getInstance().planWeekDao();
		planWeekDao.insertAll(list);

		/** Stored weeks that the list does not contain. */
		List<PlanWeek> resultList = StreamFactory.fromCollection(planWeekDao.getAll())
				.filter(planWeek -> isWeekNotIn(list, planWeek))
				.collect(CollectorFactory.toList());

		planWeekDao.delete(resultList);
	}

	private static boolean isWeekNotIn(List<PlanWeek> list, PlanWeek week) {
		// A stored week counts as kept only when equals returns true against some week in list.
		return !list.contains(week);
	}

	public DayDetail getDayDetail(String day) {
		// A null or empty day returns null without a query.
		if (TextUtils.isEmpty(day)) {
			return null;
		}

		DayDetail dayDetail = database.dayDetailDao().getByDay(day);
		if (dayDetail != null) {
			// Exercises are looked up by the same day string that saveDayDetail stamps on them.
			dayDetail.setExercicios(database.exercicioDao().getByDay(day));
		}
		return dayDetail;
	}

	public void saveDayDetailAsync(DayDetail dayDetail, String day) {
		if (TextUtils.isEmpty(day) || dayDetail == null) {
			return;
		}

		executors.background().execute(() -> saveDayDetail(dayDetail, day));
	}

	/**
	 * Exercises are stamped with day before insert; stored exercises not in the new detail are not
	 * removed.
	 */
	private void saveDayDetail(DayDetail dayDetail, String day) {
		database.dayDetailDao().insert(dayDetail);

		/** Set day of each exercise in collection. */
		StreamFactory.fromCollection(dayDetail.getExercicios()).forEach(new ExercicioDateSetter(day));

		/** Persist the exercises. */
		database.exercicioDao().insertAll(dayDetail.getExercicios());
	}

	public Perfil getProfile() {
		return database.profileDao().getPerfil();
	}

	public void saveProfile(Perfil perfil) {
		executors.background().execute(() -> savePerfil(perfil));
	}

	private void savePerfil(Perfil perfil) {
		database.profileDao().insert(perfil);
	}

	public List<Schedule> getSchedule(String start, String end) {
		return null;
	}

	public void saveSchedule(List<Schedule> list) {

	}

	public Weekplan getWeekplan(String week) {
		if (TextUtils.isEmpty(week)) {
			return null;
		}

		// The same range is used to find the week plan and its days, so both cover one week.
		Pair<Long, Long> timeRange = DateUtils2.parseWeekRange(week);

		Weekplan weekplan = GridDatabase.getInstance().weekplanDao().findBetween(timeRange.first, timeRange.second);
		if (weekplan != null) {
			weekplan.setDias(GridDatabase.getInstance().weekDayDao().getByWeek(timeRange.first, timeRange.second));
		}
		return weekplan;
	}

	public void saveWeekplanAsync(Weekplan weekPlan) {
		if (weekPlan == null) {
			return;
		}

		executors.background().execute(() -> saveWeekplan(weekPlan));
	}

	private static void saveWeekplan(Weekplan weekPlan) {
		GridDatabase.getInstance().weekplanDao().insert(weekPlan);

		BaseDao dayDao = GridDatabase.getInstance().weekDayDao();
		// Days are inserted only when present, and stored days are never deleted here.
		if (weekPlan.getDias() != null) {
			dayDao.insertAll(weekPlan.getDias());
		}
	}

	public void updateClassStatus(int classId, int status) {
		// The order flips here: saveClassStatus and the DAO take status first, then classId.
		executors.background().execute(() -> saveClassStatus(status, classId));
	}

	private static void saveClassStatus(int status, int classId) {
		GridDatabase.getInstance().classesDao().updateStatus(status, classId);
	}

	public void deleteNotification(String id) {
		executors.background().execute(() -> deleteEntry(id));
	}

	private void deleteEntry(String id) {
		NotificationDao dao = database.notificationDao();
		dao.deleteById(id);
	}

	public void setExerciseDone(String exerciseId, boolean done) {
		executors.background().execute(() -> database.exercicioDao().setCheck(exerciseId, done));
	}

	public void clearData() {
		// Unlike clearLocalCache, this returns before the tables are emptied.
		executors.background().execute(GridRepository::clearAllTables);
	}

	/**
	 * Eleven clear calls cover profile, notifications, activities and items, classes, week plans
	 * and days, plans and plan weeks, day details and exercises.
	 */
	private static void clearAllTables() {
		GridDatabase.getInstance().profileDao().deleteAll();
		GridDatabase.getInstance().notificationDao().deleteAll();
		GridDatabase.getInstance().activityDao().deleteAll();
		GridDatabase.getInstance().activityItemDao().deleteAll();
		GridDatabase.getInstance().classesDao().deleteAll();
		GridDatabase.getInstance().weekplanDao().clear();
		GridDatabase.getInstance().weekDayDao().deleteAll();
		GridDatabase.getInstance().planDao().deleteAll();
		GridDatabase.getInstance().planWeekDao().clearAll();
		GridDatabase.getInstance().dayDetailDao().deleteAll();
		GridDatabase.getInstance().exercicioDao().deleteAll();
	}

	public void markNotificationRead(String id) {
		executors.background().execute(() -> setEntryFlag(id));
	}

	private void setEntryFlag(String id) {
		NotificationDao dao = database.notificationDao();
		// Sets the flag to true on the notification with this id, on the background executor.
		dao.setFlag(true, id);
	}
}
