-- More area (ExpertIntroductionActivity, ExpertIntroductionDetailActivity): expert profiles.
-- id n shows the picture drawable/expert<n> (expert1..expert13 in R.java); content is HTML, its
-- tags stripped by the detail screen.

INSERT INTO expertinfos (id, name, content, summary, position, img, province_id) VALUES
(1, '李秀英', '<p>从事产科临床工作二十余年，擅长孕期保健、高危妊娠管理和孕期营养指导。</p>', '北京市妇产医院产科主任医师。', '产科主任医师', '/upload/experts/1.jpg', 110000),
(2, '张明华', '<p>长期从事儿童保健工作，擅长婴幼儿喂养、生长发育评估和预防接种咨询。</p>', '首都儿科研究所儿童保健科副主任医师。', '儿童保健科副主任医师', '/upload/experts/2.jpg', 110000),
(3, '王静', '<p>专注孕产妇和婴幼儿营养，擅长孕期体重管理和辅食添加指导。</p>', '上海市妇幼保健院营养科主治医师。', '营养科主治医师', '/upload/experts/3.jpg', 310000);
