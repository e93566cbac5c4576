-- Home area (RemindActivity, ReportsDetailActivity, WarnStagesActivity, DailyParentingService):
-- topics, warn_stages and pushNotice rows. Reminders are not here: they arrive through sync,
-- encrypted by Parser.
--
-- topics: the shipped copies of the server's topics 1-3 (stubs/server/api-data.json); sync finds
-- them by id and updates them in place. classify is the account type (1 pregnancy, 2 baby), week
-- the RemindActivity week they show in, html the page under /html/topic/, recommend article ids.

INSERT INTO topics (id, classify, month, week, title, html, recommend) VALUES
(1, 1, 3, 12, '孕12周专题：第一次产检', 'pregnancy-week-12', '2359,3037'),
(2, 2, 1, 4, '新生儿护理专题', 'newborn-care', '12,40'),
(3, 2, 6, 26, '辅食添加专题', 'first-foods', '12');

-- warn_stages: days 0 are the pregnancy stages, days > 0 the baby stages (days: the stage's last
-- day of age).

INSERT INTO warn_stages (id, title, content1, content2, content3, content4, content5, content6, content7, content8, content9, stage, days, createddate) VALUES
(1, '孕早期（1-12周）', '阴道出血或腹痛要及时就医。', '剧烈呕吐、不能进食超过一天要就医。', '按时补充叶酸。', '避免接触放射线和有害化学物质。', NULL, NULL, NULL, NULL, NULL, 1, 0, '2013-03-01'),
(2, '孕中期（13-27周）', '头痛、眼花、水肿加重要警惕妊娠高血压。', '按时做唐氏筛查和糖尿病筛查。', '每天留意胎动。', NULL, NULL, NULL, NULL, NULL, NULL, 2, 0, '2013-03-01'),
(3, '孕晚期（28-40周）', '胎动明显减少要马上去医院。', '破水或规律宫缩要立即去医院。', '提前准备好待产包。', NULL, NULL, NULL, NULL, NULL, NULL, 3, 0, '2013-03-01'),
(4, '新生儿期（0-28天）', '黄疸加深或两周不退要就医。', '体温超过38℃要及时就医。', '脐带保持干燥，发红渗液要就医。', NULL, NULL, NULL, NULL, NULL, NULL, 1, 28, '2013-03-01'),
(5, '婴儿期（1-12个月）', '按时接种疫苗。', '腹泻伴精神差、尿少要警惕脱水。', '6个月起添加辅食。', NULL, NULL, NULL, NULL, NULL, NULL, 2, 365, '2013-03-01'),
(6, '幼儿期（1-3岁）', '防止跌落、烫伤和异物吸入。', '定期检查视力和牙齿。', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 3, 1095, '2013-03-01');

-- pushNotice: the daily push (DailyParentingService at 11 o'clock). types 0 is a pregnancy row,
-- types > 0 a baby row; days is DateUtils.differDays of the account's date: for a baby the day
-- of life (the birthday is day 1, as reminds.days counts), for a pregnancy the days left until
-- the due date (280 - the reminder's days). contentId is the server reminder it opens.

INSERT INTO pushNotice (types, days, content, contentId) VALUES
(0, 196, '孕12周：第一次正式产检', 101),
(0, 168, '孕16周：唐氏筛查', 102),
(0, 112, '孕24周：糖尿病筛查', 103),
(0, 14, '待产包准备好了吗', 104),
(1, 3, '留意新生儿黄疸', 105),
(1, 30, '宝宝吐奶怎么办', 106),
(1, 60, '该接种脊灰疫苗了', 107),
(1, 90, '百白破疫苗第一针', 109),
(1, 180, '开始添加辅食', 108);
