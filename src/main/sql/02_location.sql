-- Location rows for CityActivity: province -> city -> district, and hospitals per city.
-- Province, city and district ids are the GB/T 2260 administrative codes.
-- Links: cities.province_id = provinces.id, districts.city_id = cities.id,
--        hospitalinfos.city_id = cities.id, hospitalinfos.province_id = provinces.id.

INSERT INTO provinces (id, name) VALUES
    (110000, '北京市'),
    (310000, '上海市'),
    (440000, '广东省');

INSERT INTO cities (id, name, province_id) VALUES
    (110100, '北京市', 110000),
    (310100, '上海市', 310000),
    (440100, '广州市', 440000),
    (440300, '深圳市', 440000);

INSERT INTO districts (id, name, city_id) VALUES
    (110101, '东城区',   110100),
    (110102, '西城区',   110100),
    (110105, '朝阳区',   110100),
    (110108, '海淀区',   110100),
    (310101, '黄浦区',   310100),
    (310104, '徐汇区',   310100),
    (310115, '浦东新区', 310100),
    (440104, '越秀区',   440100),
    (440105, '海珠区',   440100),
    (440106, '天河区',   440100),
    (440304, '福田区',   440300),
    (440305, '南山区',   440300);

INSERT INTO hospitalinfos (id, name, province_id, city_id) VALUES
    (1, '首都医科大学附属北京妇产医院',   110000, 110100),
    (2, '北京大学第一医院',               110000, 110100),
    (3, '复旦大学附属妇产科医院',         310000, 310100),
    (4, '中国福利会国际和平妇幼保健院',   310000, 310100),
    (5, '广东省妇幼保健院',               440000, 440100),
    (6, '广州市妇女儿童医疗中心',         440000, 440100),
    (7, '深圳市妇幼保健院',               440000, 440300);
