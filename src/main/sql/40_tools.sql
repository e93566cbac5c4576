-- Prenatal check pages for PrenatalExaminationDetailActivity: num 1..13 is the check's position in
-- R.array.check_before_birth plus one. The HTML keeps the pixel style strings the activity rescales
-- ("font-size: 28px;", "height: 68px;", "line-height: 68px;", "font-size: 30px;", "font-size: 32px;",
-- "line-height:40px;"), written with the same spacing it matches.

INSERT INTO prenatal_examinations (_id, num, content) VALUES
    (1, 1, '<div style="font-size: 32px; color: #E91E63;">第1次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕12周</div><div style="font-size: 28px; line-height:40px;">检查项目：建档；血压、体重、血常规、尿常规、肝肾功能、乙肝、梅毒、艾滋病检查；NT检查</div>'),
    (2, 2, '<div style="font-size: 32px; color: #E91E63;">第2次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕16周</div><div style="font-size: 28px; line-height:40px;">检查项目：唐氏筛查；血压、体重、宫高、腹围、胎心</div>'),
    (3, 3, '<div style="font-size: 32px; color: #E91E63;">第3次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕20周</div><div style="font-size: 28px; line-height:40px;">检查项目：B超大排畸；血压、体重、宫高、腹围、胎心</div>'),
    (4, 4, '<div style="font-size: 32px; color: #E91E63;">第4次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕24周</div><div style="font-size: 28px; line-height:40px;">检查项目：妊娠糖尿病筛查（糖耐量试验）；血压、体重、胎心</div>'),
    (5, 5, '<div style="font-size: 32px; color: #E91E63;">第5次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕28周</div><div style="font-size: 28px; line-height:40px;">检查项目：血常规、尿常规；B超；血压、体重、宫高、腹围</div>'),
    (6, 6, '<div style="font-size: 32px; color: #E91E63;">第6次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕30周</div><div style="font-size: 28px; line-height:40px;">检查项目：胎位检查；血压、体重、宫高、腹围、胎心</div>'),
    (7, 7, '<div style="font-size: 32px; color: #E91E63;">第7次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕32周</div><div style="font-size: 28px; line-height:40px;">检查项目：B超评估胎儿大小；血压、体重、胎心</div>'),
    (8, 8, '<div style="font-size: 32px; color: #E91E63;">第8次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕34周</div><div style="font-size: 28px; line-height:40px;">检查项目：水肿检查；血压、体重、宫高、腹围、胎心</div>'),
    (9, 9, '<div style="font-size: 32px; color: #E91E63;">第9次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕36周</div><div style="font-size: 28px; line-height:40px;">检查项目：胎心监护；血压、体重、宫高、腹围</div>'),
    (10, 10, '<div style="font-size: 32px; color: #E91E63;">第10次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕37周</div><div style="font-size: 28px; line-height:40px;">检查项目：胎心监护；胎位检查；血压、体重</div>'),
    (11, 11, '<div style="font-size: 32px; color: #E91E63;">第11次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕38周</div><div style="font-size: 28px; line-height:40px;">检查项目：胎心监护；骨盆测量；血压、体重</div>'),
    (12, 12, '<div style="font-size: 32px; color: #E91E63;">第12次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕39周</div><div style="font-size: 28px; line-height:40px;">检查项目：胎心监护；B超评估羊水；血压、体重</div>'),
    (13, 13, '<div style="font-size: 32px; color: #E91E63;">第13次产检</div><div style="height: 68px; line-height: 68px; font-size: 30px;">时间：孕40周</div><div style="font-size: 28px; line-height:40px;">检查项目：胎心监护；B超；确定分娩方式；超过预产期要及时就医</div>');
